/*
 * Lets the signed-in member view, add or remove their profile photo. onCreate fetches the profile
 * through Retrofit, then picks one of three button layouts: no image name, image awaiting
 * approval, or approved image. It loads the image through Glide with a placeholder chosen by
 * gender. The camera and gallery buttons start external activities with request codes 0 and 1.
 * onActivityResult decodes the returned image, rotates it by its EXIF orientation, and scales it
 * to a longest side of 800 and of 1600 pixels. It uploads the 800 copy as Base64 JPEG and shows
 * the 1600 copy once the server accepts it. mCurrentPhotoPath carries the camera file from
 * createImageFile to the result handler. userProfile, stored by the load callback, is read again
 * by RemovePhoto.
 */
package com.vellano.general.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vellano.general.R;
import com.vellano.general.helpers.GlideApp;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;
import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberMyPhotoActivity extends BaseActivity {

    /**
     * One dialog reference shared by the load, delete and upload requests. Each showProgressDialog
     * call is handed the current value and its result replaces it. Every callback dismisses
     * whatever dialog is stored at the moment it runs.
     */
    ProgressDialog progressDialog;

    /**
     * Absolute path of the temporary JPEG that the camera app writes into. It is set by
     * createImageFile and read by the request-code-0 branch of onActivityResult. It is written to
     * and restored from the "CurrentPhotoPath" key of the saved-state bundle.
     */
    String mCurrentPhotoPath;

    /**
     * Holds the body of the GetUserProfile response and stays null until that call returns HTTP
     * 200. The success branch of RemovePhoto reads its gender name to pick the placeholder.
     */
    User userProfile;

    /**
     * Method that will be called when the activity is started.
     * @param savedInstanceState -
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The bundle is null on a first launch, so the path then stays null until createImageFile
        // assigns it.
        if (savedInstanceState != null)
        {
            mCurrentPhotoPath = savedInstanceState.getString("CurrentPhotoPath");
        }

        setContentView(R.layout.member_my_photo);
        // Runs after setContentView has inflated the layout; the navigationView field used below
        // is inherited from BaseActivity.
        super.onCreateDrawer();
        loadAdMobBanner(R.id.bannerAd);
        setLogo();
        setNavigationTitle(R.id.navigationTitle, R.string.nav_my_photo_title);

        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.nav_my_photo);
        // Highlights this screen's entry in the drawer menu.
        menuItem.setChecked(true);

        hideSoftKeyboardClickingOutside(findViewById(R.id.drawer_layout), this);

        setButtonTheme(R.id.member_my_photo_add_camera_button, greenColor, whiteColor);
        setButtonTheme(R.id.member_my_photo_add_gallery_button, greenColor, whiteColor);
        setButtonTheme(R.id.member_my_photo_remove_button, redColor, whiteColor);

        // Show progress dialog
        progressDialog = showProgressDialog(this, getString(R.string.member_photo_on_load_progress_dialog_text), progressDialog);

        // The profile request is asynchronous. The photo area and image are only updated in the
        // callback, while the button listeners further down are attached immediately.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
        Call<User> call = service.GetUserProfile(appName, currentUsername);
        call.enqueue(new Callback<User>() {

            @Override
            public void onResponse(@NonNull Call<User> call, @NonNull Response<User> response) {

                // Only status 200 counts as success; any other code, such as 401 or 500, takes the
                // alert branch below.
                if (response.code() == HttpURLConnection.HTTP_OK) {

                    userProfile = response.body();

                    // An empty or null large image name means the member has no photo. The add
                    // buttons and the "or" text are then shown and the approval note and remove
                    // button are hidden.
                    if (TextUtils.isEmpty(userProfile.getMyPhotoLargeImageName())) {

                        // update look (Change UI)
                        // hide approval, remove - show add photo buttons
                        UpdatePhotoArea(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

                    } else {

                        String photoIsApproved = userProfile.getPhotoIsApproved();

                        // The approval flag is compared case-insensitively to "true". For example,
                        // "TRUE" counts as approved, while null, "" or "yes" show the approval
                        // note. Approved photos show only the remove button.
                        if (TextUtils.isEmpty(photoIsApproved) || !photoIsApproved.toLowerCase().equals("true")) {

                            // update look (Change UI) - show approval, remove - hide add photo buttons
                            UpdatePhotoArea(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);

                        } else {

                            // update look (Change UI)
                            // hide approval, add photo buttons - show remove
                            UpdatePhotoArea(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                        }
                    }

                    ImageView imageView = findViewById(R.id.member_my_photo_imageview);

                    //Set placeholder resource
                    int photoId;
                    // Any gender name other than "male", in any letter case, falls back to the
                    // female placeholder.
                    if (userProfile.getGenderName().toLowerCase().equals("male")) {
                        photoId = R.drawable.placeholder_male;
                    } else {
                        photoId = R.drawable.placeholder_female;
                    }

                    // Glide loads the stored image name as given and shows the placeholder until
                    // the load finishes. It does not load anything when the name is empty.
                    GlideApp.with(imageView)
                            .load(userProfile.getMyPhotoLargeImageName())
                            .placeholder(photoId)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    // Returning false lets Glide carry on with its default
                                    // handling of the failed load.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // ImageView as usual.
                                    return false;
                                }
                            })
                            .into(imageView);

                    // Hide progress dialog
                    progressDialog.dismiss();

                } else {

                    // A non-200 answer shows the same title and message as a network failure, so
                    // the user cannot tell them apart.
                    showAlertDialog(MemberMyPhotoActivity.this,
                            getString(R.string.member_photo_loading_failure_title_text),
                            getString(R.string.member_photo_loading_failure_message_text),
                            false,
                            true);

                    // Hide progress dialog
                    progressDialog.dismiss();
                }
            }

            // Runs when the request could not complete, for example without a connection or when
            // the body could not be converted to User.
            @Override
            public void onFailure(@NonNull Call<User> call, @NonNull Throwable t) {

                showAlertDialog(MemberMyPhotoActivity.this,
                        getString(R.string.member_photo_loading_failure_title_text),
                        getString(R.string.member_photo_loading_failure_message_text),
                        false,
                        true);

                // Hide progress dialog
                progressDialog.dismiss();
            }
        });

        // The three buttons only start actions; all visibility changes happen in the network
        // callbacks through UpdatePhotoArea.
        final Button memberMyPhotoAddCameraButton =
                findViewById(R.id.member_my_photo_add_camera_button);
        memberMyPhotoAddCameraButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AddPhotoCamera();
            }
        });

        final Button memberMyPhotoAddGalleryButton =
                findViewById(R.id.member_my_photo_add_gallery_button);
        memberMyPhotoAddGalleryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AddPhotoGallery();
            }
        });

        final Button memberMyPhotoRemoveButton =
                findViewById(R.id.member_my_photo_remove_button);
        memberMyPhotoRemoveButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                RemovePhoto();
            }
        });
    }

    /**
     * Method to create a new Image File and return its path.
     * @return File
     * @throws IOException -
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore. createTempFile
        // then adds its own generated characters, so two photos taken in the same second still get
        // distinct names.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific pictures directory on external storage, which the FileProvider URI
        // below has to cover.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);

        // Save the file path for use in onActivityResult
        mCurrentPhotoPath = image.getAbsolutePath();
        // The path is saved before returning because the camera result only reports success, not
        // where the photo went.
        return image;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may run long enough for this activity to be destroyed, so the path is
        // kept under the key that onCreate reads back.
        outState.putString("CurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Starts the camera to take a photo into a new image file.
     */
    public void AddPhotoCamera() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle image capture, the method returns without any message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {

                // If the file cannot be created the user is told, and the null check below
                // stops the launch.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // The image file could not be created
                showAlertDialog(this, getString(R.string.member_photo_saving_title_failure_text), getString(R.string.member_photo_saving_message_failure_text), false, true);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority is the package name plus ".fileprovider", which must match the
                // FileProvider declared for the app. The content URI lets the camera app write
                // into this private file.
                Uri photoURI = FileProvider.getUriForFile(this, getApplication().getPackageName() + ".fileprovider", photoFile);
                // With EXTRA_OUTPUT the full-size photo is written to the file, so the result
                // branch reads the file rather than the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Request code 0 selects the camera branch of onActivityResult.
                startActivityForResult(takePictureIntent, 0);
            }
        }
    }

    /**
     * Opens the gallery to pick a photo.
     */
    public void AddPhotoGallery() {

        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 selects the gallery branch, which reads the picked image's URI from the
        // returned intent.
        startActivityForResult(pickPhoto, 1);
    }

    /**
     * Deletes the member's photo on the server.
     */
    public void RemovePhoto() {

        // Show progress dialog
        progressDialog = showProgressDialog(this, getString(R.string.member_photo_deleting_progress_dialog_text), progressDialog);

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // Deleting is authorised with the basic authorization value, while the profile fetch sends
        // only the app name and username.
        Call<Void> removePhotoCall = service.DeletePhoto(appName, basicAuthorization, currentUsername);
        removePhotoCall.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // update look (Change UI) - show add photo buttons - hide approval, remove
                    UpdatePhotoArea(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

                    //Set placeholder resource
                    if (userProfile.getGenderName().toLowerCase().equals("male")) {
                        ((ImageView) findViewById(R.id.member_my_photo_imageview)).setImageDrawable(getResources().getDrawable(R.drawable.placeholder_male));
                    } else {
                        ((ImageView) findViewById(R.id.member_my_photo_imageview)).setImageDrawable(getResources().getDrawable(R.drawable.placeholder_female));
                    }

                    NavigationView navigationView = findViewById(R.id.nav_view);
                    Menu menu = navigationView.getMenu();
                    MenuItem menuItemMyPhoto = menu.findItem(R.id.nav_my_photo);
                    // Marks the drawer entry with a "!" badge once the photo has been removed.
                    setBadge(menuItemMyPhoto, "!");

                } else {

                    // Show warning message
                    showAlertDialog(MemberMyPhotoActivity.this,
                            getString(R.string.member_photo_deleting_title_failure_text),
                            getString(R.string.member_photo_deleting_message_failure_text),
                            false,
                            true);
                }

                // Hide progress dialog
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                // Show warning message
                showAlertDialog(MemberMyPhotoActivity.this,
                        getString(R.string.member_photo_deleting_title_failure_text),
                        getString(R.string.member_photo_deleting_message_failure_text),
                        false,
                        true);

                // Hide progress dialog
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Returns a copy of the bitmap rotated by the given angle.
     * @param source -
     * @param angle -
     * @return Bitmap
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotation by 90 or 270 swaps the dimensions; for example, a 4000x3000 bitmap becomes
        // 3000x4000. The filter flag smooths the resampled pixels.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Handles the photo taken by the camera (0) or picked from the gallery (1) and uploads it.
     * @param requestCode -
     * @param resultCode -
     * @param imageReturnedIntent -
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        ExifInterface exif;

        // Request code 0 is the camera and 1 is the gallery. Any other code, and any result other
        // than RESULT_OK such as a cancel, does nothing.
        switch(requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {

                    // mCurrentPhotoPath was set by createImageFile before the camera started, and
                    // onSaveInstanceState keeps it if this activity is recreated meanwhile.
                    File imgFile = new  File(mCurrentPhotoPath);

                    Bitmap myBitmap = null;
                    try {
                        // Decodes the full-size file at its original resolution. If this fails,
                        // the alert is shown and the break leaves case 0 without uploading.
                        myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(imgFile));
                    } catch (IOException e) {
                        // The bitmap could not be loaded
                        showAlertDialog(this, getString(R.string.member_photo_saving_title_failure_text), getString(R.string.member_photo_saving_message_failure_text), false, true);
                        break;
                    }

                    try {
                        // EXIF is read from the file path. A read failure is treated as an
                        // undefined orientation, so the bitmap is left unrotated.
                        exif = new ExifInterface(mCurrentPhotoPath);
                    } catch (IOException e) {
                        exif = null;
                        e.printStackTrace();
                    }

                    int orientation = exif != null
                            ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                            : ExifInterface.ORIENTATION_UNDEFINED;

                    // Only the three pure rotations are corrected. Undefined, normal and mirrored
                    // orientations leave the bitmap as decoded.
                    switch(orientation) {

                        case ExifInterface.ORIENTATION_ROTATE_90:
                            myBitmap = rotateImage(myBitmap, 90);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_180:
                            myBitmap = rotateImage(myBitmap, 180);
                            break;

                        case ExifInterface.ORIENTATION_ROTATE_270:
                            myBitmap = rotateImage(myBitmap, 270);
                            break;
                    }

                    // Resize bitmap to 800 pixel
                    double biggest = 800;
                    // Both sizes come from the same rotated bitmap. For example, 4000x3000 yields
                    // 800x600 for the upload and 1600x1200 for display. Smaller photos are scaled
                    // up, so 400x300 also becomes 800x600 and 1600x1200.
                    Bitmap resized = ResizedImage(myBitmap, biggest);

                    // Resize bitmap to 1600 pixel
                    biggest = 1600;
                    Bitmap resizedBigImage = ResizedImage(myBitmap, biggest);

                    // Save image as Base64 string
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Only the 800-pixel copy is sent, as JPEG at quality 80. Base64.DEFAULT wraps
                    // the text with line breaks.
                    resized.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                    byte[] byteArray = outputStream.toByteArray();
                    String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                    // Show progress dialog
                    progressDialog = showProgressDialog(this, getString(R.string.member_photo_saving_progress_dialog_text), progressDialog);

                    GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                    // The upload is authorised like the delete call and carries the whole image as
                    // one Base64 string argument.
                    Call<Void> call = service.UploadImage(appName, basicAuthorization, currentUsername, imageString);
                    // The callback shows this 1600-pixel copy, not the smaller one that was sent.
                    final Bitmap finalResizedBigImage = resizedBigImage;
                    call.enqueue(new Callback<Void>() {

                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                            // On success the new image is shown from memory rather than reloaded.
                            // The area switches to the awaiting-approval layout, because a fresh
                            // upload is treated as unapproved.
                            if (response.code() == HttpURLConnection.HTTP_OK) {

                                ((ImageView) findViewById(R.id.member_my_photo_imageview)).setImageBitmap(finalResizedBigImage);

                                // Update look
                                // hide add photo buttons - show approval, remove
                                UpdatePhotoArea(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);

                                NavigationView navigationView = findViewById(R.id.nav_view);
                                Menu menu = navigationView.getMenu();
                                MenuItem menuItemMyPhoto = menu.findItem(R.id.nav_my_photo);
                                // Resets the drawer entry's title to the plain "my photo" string.
                                menuItemMyPhoto.setTitle(getString(R.string.nav_my_photo_title));

                            } else {

                                // Show warning message
                                showAlertDialog(MemberMyPhotoActivity.this,
                                        getString(R.string.member_photo_saving_title_failure_text),
                                        getString(R.string.member_photo_saving_message_failure_text),
                                        false,
                                        true);
                            }

                            // Hide progress dialog
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                            // Show warning message
                            showAlertDialog(MemberMyPhotoActivity.this,
                                    getString(R.string.member_photo_saving_title_failure_text),
                                    getString(R.string.member_photo_saving_message_failure_text),
                                    false,
                                    true);

                            // Hide progress dialog
                            progressDialog.dismiss();
                        }
                    });

                }
                break;
            case 1:
                if(resultCode == RESULT_OK){

                    // The picker returns the chosen image as a content URI in the intent data.
                    Uri selectedImage = imageReturnedIntent.getData();
                    try {

                        // An IOException here is caught by the outer handler at the end of this
                        // branch, which shows the saving alert and skips the upload.
                        Bitmap myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                        try {
                            // Reading EXIF from an InputStream needs API level 24, so older
                            // devices skip orientation and upload the gallery image as decoded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The try-with-resources block closes the stream once the EXIF
                                // header has been read. The bitmap above was decoded from its own
                                // separate stream.
                                try (InputStream exifStream = getContentResolver().openInputStream(selectedImage)) {
                                    exif = new ExifInterface(exifStream);
                                }
                            } else {
                                exif = null;
                            }
                        } catch (IOException e) {
                            exif = null;
                            e.printStackTrace();
                        }

                        // The orientation handling from here on matches the camera branch, so a
                        // change to one branch usually needs the same change in the other.
                        int orientation = exif != null
                                ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                                : ExifInterface.ORIENTATION_UNDEFINED;

                        switch(orientation) {

                            case ExifInterface.ORIENTATION_ROTATE_90:
                                myBitmap = rotateImage(myBitmap, 90);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                myBitmap = rotateImage(myBitmap, 180);
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_270:
                                myBitmap = rotateImage(myBitmap, 270);
                                break;
                        }

                        // Resize bitmap to 800 pixel
                        double biggest = 800;
                        // Same 800 and 1600 longest-side targets as the camera branch; for
                        // example, a 3000x4000 portrait gives 600x800 and 1200x1600.
                        Bitmap resized = ResizedImage(myBitmap, biggest);

                        // Resize bitmap to 1600 pixel
                        biggest = 1600;
                        Bitmap resizedBigImage = ResizedImage(myBitmap, biggest);

                        // Save image as Base64 string
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        resized.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        byte[] byteArray = outputStream.toByteArray();
                        String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);

                        // Show progress dialog
                        progressDialog = showProgressDialog(this, getString(R.string.member_photo_saving_progress_dialog_text), progressDialog);

                        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                        final Bitmap finalResizedBigImage = resizedBigImage;
                        // The same UploadImage call and argument order as the camera branch.
                        Call<Void> call = service.UploadImage(appName, basicAuthorization, currentUsername, imageString);
                        call.enqueue(new Callback<Void>() {

                            @Override
                            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {

                                // Success handling is the same as for the camera: show the large
                                // copy locally and switch to the awaiting-approval layout.
                                if (response.code() == HttpURLConnection.HTTP_OK) {

                                    ((ImageView) findViewById(R.id.member_my_photo_imageview)).setImageBitmap(finalResizedBigImage);

                                    // Update look
                                    // hide add photo buttons - show approval, remove
                                    UpdatePhotoArea(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE);

                                    NavigationView navigationView = findViewById(R.id.nav_view);
                                    Menu menu = navigationView.getMenu();
                                    MenuItem menuItemMyPhoto = menu.findItem(R.id.nav_my_photo);
                                    // Resets the drawer title in the same way as after a camera
                                    // upload.
                                    menuItemMyPhoto.setTitle(getString(R.string.nav_my_photo_title));

                                } else {

                                    // Show warning message
                                    showAlertDialog(MemberMyPhotoActivity.this,
                                            getString(R.string.member_photo_saving_title_failure_text),
                                            getString(R.string.member_photo_saving_message_failure_text),
                                            false,
                                            true);
                                }

                                // Hide progress dialog
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

                                // Show warning message
                                showAlertDialog(MemberMyPhotoActivity.this,
                                        getString(R.string.member_photo_saving_title_failure_text),
                                        getString(R.string.member_photo_saving_message_failure_text),
                                        false,
                                        true);

                                // Hide progress dialog
                                progressDialog.dismiss();
                            }
                        });

                    } catch (IOException e) {
                        // The picked image could not be loaded
                        showAlertDialog(this, getString(R.string.member_photo_saving_title_failure_text), getString(R.string.member_photo_saving_message_failure_text), false, true);
                    }
                }
                break;
        }
    }

    /**
     * Sets the visibility of the photo area views.
     * @param visibilityPhotoApprovalTextview -
     * @param visibilityPhotoAddCameraButton -
     * @param visibilityPhotoAddPhotoOrTextview -
     * @param visibilityPhotoAddGalleryButton -
     * @param visibilityPhotoRemoveButton -
     */
    public void UpdatePhotoArea(
            int visibilityPhotoApprovalTextview,
            int visibilityPhotoAddCameraButton,
            int visibilityPhotoAddPhotoOrTextview,
            int visibilityPhotoAddGalleryButton,
            int visibilityPhotoRemoveButton) {

        // approval textview visibility
        final TextView memberPhotoApprovalTextview = findViewById(R.id.member_photo_approval_textview);
        // The parameter order is approval, camera button, "or" text, gallery button, remove
        // button, and every caller relies on this order.
        memberPhotoApprovalTextview.setVisibility(visibilityPhotoApprovalTextview);

        // add photo from camera button visibility
        final Button memberMyPhotoAddCameraButton = findViewById(R.id.member_my_photo_add_camera_button);
        // Each argument is a View visibility constant. VISIBLE shows the view and GONE also frees
        // its space in the layout.
        memberMyPhotoAddCameraButton.setVisibility(visibilityPhotoAddCameraButton);

        // or headline textview visibility
        final TextView memberPhotoAddPhotoOrTextview = findViewById(R.id.member_photo_add_photo_or_textview);
        // The "or" text sits between the two add buttons, so callers show or hide it together with
        // them.
        memberPhotoAddPhotoOrTextview.setVisibility(visibilityPhotoAddPhotoOrTextview);

        // add photo from gallery button visibility
        final Button memberMyPhotoAddGalleryButton = findViewById(R.id.member_my_photo_add_gallery_button);
        memberMyPhotoAddGalleryButton.setVisibility(visibilityPhotoAddGalleryButton);

        // remove photo button visibility
        final Button memberMyPhotoRemoveButton = findViewById(R.id.member_my_photo_remove_button);
        // Callers use three combinations: add buttons only, approval note with remove, and remove
        // only.
        memberMyPhotoRemoveButton.setVisibility(visibilityPhotoRemoveButton);
    }

    /**
     * Scales the bitmap so that its longer side equals maxSize, keeping the aspect ratio.
     * @param image -
     * @param maxSize -
     * @return Bitmap
     */
    public Bitmap ResizedImage(Bitmap image, double maxSize) {

        double widthDownSizeRatio;
        double heightDownSizeRatio;
        // Width and height are read as doubles so the ratio division keeps its fraction; with int
        // operands, height / width would be 0 whenever the image is wider than it is tall.
        double width = image.getWidth();
        // The original width and height are read once and used for both the comparison and the
        // ratio.
        double height = image.getHeight();

        // The longer side gets exactly maxSize and the other side keeps the aspect ratio. Square
        // images take the else branch, so 1000x1000 at 800 gives 800x800.
        if (width > height) {

            widthDownSizeRatio = maxSize;
            // Example: 4000x3000 at 800 gives 3000 / 4000 * 800 = 600, so the result is 800x600.
            heightDownSizeRatio = height / width * maxSize;
        } else {

            heightDownSizeRatio = maxSize;
            // Example: 3000x4000 at 1600 gives 3000 / 4000 * 1600 = 1200, so the result is
            // 1200x1600.
            widthDownSizeRatio = width / height * maxSize;
        }

        // The casts truncate rather than round; for example, 1000x333 at 800 gives a height of
        // 266.4, which becomes 266. Bilinear filtering is on for both shrinking and enlarging.
        return Bitmap.createScaledBitmap(image, (int) widthDownSizeRatio, (int) heightDownSizeRatio, true);
    }
}
