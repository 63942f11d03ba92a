/*
 * Robolectric tests cover the member's own profile screen. They check that saved fields load and
 * edits are saved, and that a blank about-you text is refused. They also update the location after
 * the fine-location permission is granted or refused, and delete the profile. openMyProfile signs
 * in, follows the drawer item and waits for the username field to fill, which marks the load as
 * done. Each test reads the server profile back to check what was stored. LondonGeocoder replaces
 * the platform Geocoder in one test, so reverse geocoding always answers with the same address.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberMyProfileActivity;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends AppTestBase {

    /** The platform geocoder, answering with one London address (each Geocoder the app makes is new). */
    @Implements(Geocoder.class)
    public static class LondonGeocoder {
        /**
         * Ignores the coordinates and maxResults and always returns one address; its locality and
         * country become the label "Current location: London, United Kingdom".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLocality("London");
            address.setCountryName("United Kingdom");
            return List.of(address);
        }
    }

    private static User serverProfile(String username) throws Exception {
        GetDataService service = service();
        // Read without a token, by username, so a renamed member must be looked up under the new
        // name.
        return service.GetUserProfile("britishandsingle", username).execute().body();
    }

    private static MemberMyProfileActivity openMyProfile() throws Exception {
        signIn("emilyrose", "password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MemberMyProfileActivity profile = fromDrawer(home, R.id.nav_my_profile, MemberMyProfileActivity.class);
        EditText username = profile.findViewById(R.id.members_my_profile_username_edit_text);
        // A non-empty username field marks the load as finished.
        await(() -> username.getText().length() > 0);
        return profile;
    }

    @Test
    public void loadsTheMembersDetailsAndSavesTheEdits() throws Exception {
        // The birthday is read before editing so the save can be shown to keep it unchanged.
        String birthday = serverProfile("emilyrose").getBirthday();
        MemberMyProfileActivity profile = openMyProfile();
        EditText email = profile.findViewById(R.id.members_my_profile_email_edit_text);
        Spinner gender = profile.findViewById(R.id.members_my_profile_gender_spinner);
        Spinner visible = profile.findViewById(R.id.members_my_profile_visible_spinner);
        assertEquals("emilyrose@example.com", email.getText().toString());
        assertEquals("Female", gender.getSelectedItem());
        // Position 1 is the loaded visibility; the later setSelection(2) is saved as "False".
        assertEquals(1, visible.getSelectedItemPosition());

        ((EditText) profile.findViewById(R.id.members_my_profile_username_edit_text)).setText("emilyr");
        email.setText("emily.r@example.com");
        ((EditText) profile.findViewById(R.id.members_my_profile_about_you_edit_text)).setText("Now in Bristol.");
        visible.setSelection(2);
        profile.findViewById(R.id.members_my_profile_update_standard_button).performClick();
        // Waits for an alert with a non-empty message, the outcome of the save.
        await(() -> latestAlertMessage() != null && !latestAlertMessage().isEmpty());

        assertEquals(profile.getString(R.string.members_my_profile_update_button_message_success_text), latestAlertMessage());
        User saved = serverProfile("emilyr");
        assertEquals("emily.r@example.com", saved.getEmail());
        assertEquals("Now in Bristol.", saved.getAboutMe());
        assertEquals("False", saved.getVisible());
        assertEquals(birthday, saved.getBirthday());
        // The new username replaces the old one under "Username" in the "SharedPreferences" file.
        assertEquals("emilyr", profile.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("Username", null));

        // A second save on the same screen goes out under the new name.
        AlertDialog first = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) profile.findViewById(R.id.members_my_profile_about_you_edit_text)).setText("Back in Bath.");
        profile.findViewById(R.id.members_my_profile_update_standard_button).performClick();
        // Waits for a dialog newer than the first alert that is not the progress dialog, i.e. the
        // second save's result.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != first && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The second save is found under the new name, so it was sent with the updated username.
        assertEquals("Back in Bath.", serverProfile("emilyr").getAboutMe());
    }

    @Test
    public void anEmptyAboutYouIsNotSent() throws Exception {
        MemberMyProfileActivity profile = openMyProfile();
        EditText aboutYou = profile.findViewById(R.id.members_my_profile_about_you_edit_text);
        // Whitespace only counts as empty.
        aboutYou.setText("  ");
        profile.findViewById(R.id.members_my_profile_update_standard_button).performClick();
        await(() -> true);

        assertEquals(profile.getString(R.string.register_about_you_edit_text_required_error), aboutYou.getError().toString());
        // The server keeps the seeded about-me text, so nothing was sent.
        assertTrue(serverProfile("emilyrose").getAboutMe().startsWith("Primary school teacher"));
    }

    @Test
    @Config(shadows = LondonGeocoder.class)
    public void updatesTheLocationFromTheDeviceOnceAllowed() throws Exception {
        MemberMyProfileActivity profile = openMyProfile();
        LocationManager locationManager = (LocationManager) profile.getSystemService(Context.LOCATION_SERVICE);
        // The last known GPS fix supplies the coordinates the server must store, while the place
        // name comes from the geocoder's fixed answer.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.4545);
        here.setLongitude(-2.5879);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        profile.findViewById(R.id.members_my_profile_update_location_button).performClick();
        // The first click only requests ACCESS_FINE_LOCATION.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is made before the callback, so any permission check the screen makes after it
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 is passed to the screen's callback, as in the request the screen made.
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        TextView shown = profile.findViewById(R.id.members_my_profile_current_location_textview);
        await(() -> shown.getText().toString().contains("London"));

        assertEquals("Current location: London, United Kingdom", shown.getText().toString());
        User saved = serverProfile("emilyrose");
        // The server stores the coordinates as strings, so they are parsed and compared within
        // 1e-6.
        assertEquals(51.4545, Double.parseDouble(saved.getLatitude()), 1e-6);
        assertEquals(-2.5879, Double.parseDouble(saved.getLongitude()), 1e-6);
    }

    @Test
    public void refusingTheLocationPermissionSaysItIsNeeded() throws Exception {
        MemberMyProfileActivity profile = openMyProfile();
        profile.findViewById(R.id.members_my_profile_update_location_button).performClick();
        // The refusal comes back through the same callback with PERMISSION_DENIED.
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(profile.getString(R.string.members_my_profile_deny_location_button_message_failure_text), latestAlertMessage());
        // The stored latitude keeps its seeded value, so nothing was saved.
        assertEquals(51.5074, Double.parseDouble(serverProfile("emilyrose").getLatitude()), 1e-6);
    }

    @Test
    public void deletingTheProfileSignsOut() throws Exception {
        MemberMyProfileActivity profile = openMyProfile();
        // The logo view opens the delete confirmation, and its positive button confirms.
        profile.findViewById(R.id.logo_Image_View).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the screen to start another activity after the delete.
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);

        HomeActivity home = follow(profile, HomeActivity.class);
        // A visible login item means Home now sees no signed-in member.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_login).isVisible());
        // The stored token is removed.
        assertNull(profile.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("Token", null));
        // The profile is gone on the server: a lookup answers 404.
        assertEquals(404, service()
                .GetUserProfile("britishandsingle", "emilyrose").execute().code());
    }
}
