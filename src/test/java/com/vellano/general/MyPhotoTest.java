/*
 * Robolectric tests cover the member photo screen's two upload paths. A member with no photo opens
 * the screen from the drawer. A camera app or gallery result is then faked, with a stored JPEG
 * supplied as the picture. Each test waits for the remove button and the full-size image, then
 * reads the stored image name back from the server. loaded marks the point where the screen is
 * ready for input, including after the camera test recreates the activity.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberMyPhotoActivity;
import com.vellano.general.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoTest extends AppTestBase {

    /**
     * JPEG copied into place as the captured or picked picture.
     */
    private static final Path PICTURE = Path.of("stubs/server/data/images/emilyrose.jpg");

    private static ActivityController<MemberMyPhotoActivity> openMyPhoto() throws Exception {
        signIn("lucasg", "password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Returns the controller so the camera test can recreate the activity.
        return loaded(fromDrawerController(home, R.id.nav_my_photo, MemberMyPhotoActivity.class));
    }

    /** The screen, once the member's profile (no photo yet) has loaded. */
    private static ActivityController<MemberMyPhotoActivity> loaded(ActivityController<MemberMyPhotoActivity> photo) {
        View gallery = photo.get().findViewById(R.id.member_my_photo_add_gallery_button);
        // The gallery button becomes visible only once the profile has loaded without a photo, so
        // no click happens before that.
        await(() -> gallery.getVisibility() == View.VISIBLE);
        return photo;
    }

    private static User serverProfile() throws Exception {
        // The profile read needs no token.
        return service().GetUserProfile("britishandsingle", "lucasg").execute().body();
    }

    private static void awaitUploaded(MemberMyPhotoActivity photo) throws Exception {
        View remove = photo.findViewById(R.id.member_my_photo_remove_button);
        // The remove button appearing is the sign that the upload has finished.
        await(() -> remove.getVisibility() == View.VISIBLE);
        ImageView shown = photo.findViewById(R.id.member_my_photo_imageview);
        // The shown bitmap must be 1600 pixels wide.
        assertEquals(1600, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploadedAndCanBeDeleted() throws Exception {
        ActivityController<MemberMyPhotoActivity> controller = openMyPhoto();
        MemberMyPhotoActivity before = controller.get();
        // A placeholder camera activity is registered with a filter for ACTION_IMAGE_CAPTURE in
        // CATEGORY_DEFAULT, which an implicit startActivity intent needs to resolve.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(before.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(before.getPackageManager()).addIntentFilterForActivity(camera, capturing);

        before.findViewById(R.id.member_my_photo_add_camera_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(before).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The screen creates the target file in the app's Pictures directory before launching the
        // camera; shots[0] is that file, and copying the JPEG over it plays the camera's part.
        File[] shots = before.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        Files.copy(PICTURE, shots[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // the system recreates the screen while the camera app is in front
        MemberMyPhotoActivity photo = loaded(controller.recreate()).get();
        // The data is null because the picture reaches the screen through the file, not through
        // the result intent.
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitUploaded(photo);

        photo.findViewById(R.id.member_my_photo_remove_button).performClick();
        await(() -> photo.findViewById(R.id.member_my_photo_add_camera_button).getVisibility() == View.VISIBLE);
        // After removal, the server holds an empty large image name.
        assertEquals("", serverProfile().getMyPhotoLargeImageName());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsUploaded() throws Exception {
        MemberMyPhotoActivity photo = openMyPhoto().get();
        photo.findViewById(R.id.member_my_photo_add_gallery_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file sits in the cache directory and is handed back as a file Uri.
        File picked = new File(photo.getCacheDir(), "picked.jpg");
        Files.copy(PICTURE, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        awaitUploaded(photo);
        // A gallery upload is stored under a .jpg name.
        assertTrue(serverProfile().getMyPhotoLargeImageName().endsWith(".jpg"));
    }
}
