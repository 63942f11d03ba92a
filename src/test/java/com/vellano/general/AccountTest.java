/*
 * Drives the app end to end under Robolectric against a stub HTTP server, covering registration,
 * login, password reset, the contact form, email verification, country lists and registration
 * validation. Each test reaches its screen through the navigation drawer or a profile, fills views
 * by id and clicks. It then waits on asynchronous replies with await before asserting on field
 * errors, dialogs, started activities and the server's mail outbox. The static helpers here type
 * text, pick spinner entries, read the latest alert or mail, and check the drawer.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.ContactUsActivity;
import com.vellano.general.activities.ForgotPasswordActivity;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.LoginActivity;
import com.vellano.general.activities.ProfileActivity;
import com.vellano.general.activities.RegisterActivity;
import com.vellano.general.activities.SearchActivity;
import com.vellano.general.activities.SplashActivity;
import com.vellano.general.activities.VerifyEmailActivity;
import com.vellano.general.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubserver.StubServer;

/**
 * AppTestBase supplies the server field, the service client and the follow, fromDrawer, await,
 * signIn and openProfile helpers used below.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /** The app from its start: Splash -> Home, first page loaded. */
    static HomeActivity startApp() {
        // setup() takes SplashActivity through create, start and resume before following its
        // started intent to HomeActivity.
        HomeActivity home = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), HomeActivity.class);
        // A non-zero item count on the home list is taken as proof that the first page reply
        // arrived.
        await(() -> ((RecyclerView) home.findViewById(R.id.home_recycler)).getAdapter().getItemCount() > 0);
        return home;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // Every matching entry is selected in turn, so with duplicates the last one wins; with no
        // match, the selection stays unchanged.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                spinner.setSelection(i);
            }
        }
        // Draining the main looper lets the spinner's selection listener run before the test moves
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks and waits for the alert that follows the progress dialog; returns its message. */
    static String clickForAlert(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // ProgressDialog is itself an AlertDialog, so the wait lasts until another dialog replaces
        // it; a null latest dialog also ends the wait.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return latestAlertMessage();
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    static String[] lastMail() {
        List<String[]> outbox = server.outbox();
        // Entries hold the recipient at index 0, the subject at 1 and the body at 2, as the tests
        // read them. An empty outbox throws IndexOutOfBoundsException.
        return outbox.get(outbox.size() - 1);
    }

    static boolean drawerOpen(Activity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void registerANewMemberAndLandHomeSignedIn() throws Exception {
        RegisterActivity register = fromDrawer(startApp(), R.id.nav_register, RegisterActivity.class);
        Spinner country = register.findViewById(R.id.register_country_spinner);
        // The spinner's adapter is set only once the server's lists arrive, so the test waits for
        // it before reading entries.
        await(() -> country.getAdapter() != null);
        // Position 0 holds the spinner's placeholder, so 1 is the first real country.
        assertEquals("United States", country.getItemAtPosition(1));

        type(register, R.id.register_username_edit_text, "newmember");
        type(register, R.id.register_password_edit_text, "secret1");
        type(register, R.id.register_email_edit_text, "newmember@example.com");
        choose(register, R.id.register_gender_spinner, "Female");
        choose(register, R.id.register_country_spinner, "United Kingdom");
        choose(register, R.id.register_sexuality_spinner, "Straight");
        // Typed as month/day/year: 03/07/1990 is checked below as 1990-03-07.
        type(register, R.id.register_date_of_birth_picker, "03/07/1990");
        type(register, R.id.register_about_you_edit_text, "Hello there");
        register.findViewById(R.id.register_button).performClick();
        // Registration replies asynchronously, so the test waits until an activity has been
        // started before following it.
        await(() -> shadowOf(register).peekNextStartedActivity() != null);

        HomeActivity home = follow(register, HomeActivity.class);
        assertTrue(drawerOpen(home));
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_log_out).isVisible());
        // the stored token is accepted: the member's badges come back
        await(() -> nav.getMenu().findItem(R.id.nav_upgrade).getTitle().toString().contains("!"));
        assertEquals("newmember@example.com", lastMail()[0]);
        // Reads the new member straight from the server to confirm what was stored, bypassing the
        // UI.
        User made = service().GetUserProfile("britishandsingle", "newmember").execute().body();
        assertEquals("1990-03-07T00:00:00", made.getBirthday());
        // Four fields are joined into one string so a single assertion checks them together.
        assertEquals("Female United Kingdom Straight Hello there",
                made.getGenderName() + " " + made.getCountryName() + " " + made.getSexualityName() + " " + made.getAboutMe());
    }

    @Test
    public void logInShowsTheServersMessageOnAWrongPasswordThenLandsHome() {
        LoginActivity login = fromDrawer(startApp(), R.id.nav_login, LoginActivity.class);
        // An empty form fails on the client: both fields get their required errors and nothing
        // reaches the server.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.login_username_edit_text_required_error), error(login, R.id.login_username_edit_text));
        assertEquals(login.getString(R.string.login_password_edit_text_required_error), error(login, R.id.login_password_edit_text));

        type(login, R.id.login_username_edit_text, "emilyrose");
        type(login, R.id.login_password_edit_text, "wrong1");
        // The server's own refusal text is shown verbatim in the alert.
        assertEquals("The username or password is incorrect.", clickForAlert(login, R.id.login_button));

        type(login, R.id.login_password_edit_text, "password1");
        login.findViewById(R.id.login_button).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);

        HomeActivity home = follow(login, HomeActivity.class);
        assertTrue(drawerOpen(home));
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_my_profile).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.nav_login).isVisible());
    }

    @Test
    public void forgotPasswordMailsAKnownAddressAndRefusesAnUnknownOne() {
        LoginActivity login = fromDrawer(startApp(), R.id.nav_login, LoginActivity.class);
        login.findViewById(R.id.login_forgot_password_text_view).performClick();
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);

        type(forgot, R.id.forgot_password_email_edit_text, "nobody@example.com");
        assertEquals("We could not find an account with that email address.", clickForAlert(forgot, R.id.forgot_password_button));
        // An unknown address sends no mail at all.
        assertTrue(server.outbox().isEmpty());

        type(forgot, R.id.forgot_password_email_edit_text, "emilyrose@example.com");
        assertEquals(forgot.getString(R.string.forgot_password_button_message_success_text), clickForAlert(forgot, R.id.forgot_password_button));
        assertEquals("emilyrose@example.com", lastMail()[0]);
        assertEquals("Reset your password", lastMail()[1]);
    }

    @Test
    public void contactUsSendsTheEnquiry() {
        ContactUsActivity contact = fromDrawer(startApp(), R.id.nav_contact_us, ContactUsActivity.class);
        type(contact, R.id.contact_us_name_edit_text, "Ann Visitor");
        type(contact, R.id.contact_us_email_edit_text, "ann@example.com");
        type(contact, R.id.contact_us_enquiry_edit_text, "How do I upgrade?");

        assertEquals(contact.getString(R.string.contact_us_enquiry_button_message_success_text), clickForAlert(contact, R.id.contact_us_enquiry_button));
        assertEquals("Contact from Ann Visitor", lastMail()[1]);
        // The body carries the sender's address in angle brackets and ends with the enquiry text.
        assertTrue(lastMail()[2].contains("<ann@example.com>") && lastMail()[2].endsWith("How do I upgrade?"));
        // After a successful send the enquiry field is emptied, ready for another message.
        assertEquals("", ((EditText) contact.findViewById(R.id.contact_us_enquiry_edit_text)).getText().toString());
    }

    @Test
    public void verifyEmailFromAProfileAndTheMailedLinkVerifiesTheMember() throws Exception {
        // tomwright is signed in but unverified, so the verify link shows on another member's
        // profile.
        signIn("tomwright", "password1");
        ProfileActivity profile = openProfile("emilyrose");
        View verifyLink = profile.findViewById(R.id.profile_verify_email_textview);
        assertEquals(View.VISIBLE, verifyLink.getVisibility());
        verifyLink.performClick();

        VerifyEmailActivity verify = follow(profile, VerifyEmailActivity.class);
        // The verify form is prefilled with the signed-in member's address, not the profile
        // owner's.
        assertEquals("tomwright@example.com", ((EditText) verify.findViewById(R.id.verify_email_edit_text)).getText().toString());
        assertEquals(verify.getString(R.string.verify_email_button_message_success_text), clickForAlert(verify, R.id.verify_email_button));
        String[] mail = lastMail();
        assertEquals("tomwright@example.com", mail[0]);

        // The link runs from the first "http" in the mailed body to its end.
        String link = mail[2].substring(mail[2].indexOf("http"));
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        assertEquals(200, connection.getResponseCode());
        // Signing in again picks up the verified state, after which the link is hidden.
        signIn("tomwright", "password1");
        assertEquals(View.GONE, openProfile("emilyrose").findViewById(R.id.profile_verify_email_textview).getVisibility());
    }

    @Test
    public void registerAndSearchListTheCountriesOfAServerWithoutTheUnitedStates() throws Exception {
        Path data = Files.createTempDirectory("stub-data");
        // A temporary data directory holds no members and a copy of the lists without the United
        // States entry. The replace matches that entry's exact text, comma, newline and
        // indentation included, so the removal depends on the file's layout.
        Files.writeString(data.resolve("members.json"), "[]");
        Files.writeString(data.resolve("lists.json"), Files.readString(Path.of("stubs/server/data/lists.json"))
                .replace(",\n    {\"Id\": \"17\", \"Name\": \"United States\"}", ""));
        int port = server.port();
        // The replacement server reuses the same port so the app's configured base URL still
        // reaches it.
        server.stop();
        server = StubServer.start(port, data);
        try {
            // HomeActivity is built directly rather than through startApp, which waits for a first
            // member row.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Spinner registerCountry = fromDrawer(home, R.id.nav_register, RegisterActivity.class).findViewById(R.id.register_country_spinner);
            Spinner searchCountry = fromDrawer(home, R.id.nav_search, SearchActivity.class).findViewById(R.id.search_country_spinner);
            await(() -> registerCountry.getAdapter() != null && searchCountry.getAdapter() != null);
            // With the United States removed, Australia moves up to the first real position in
            // both spinners.
            assertEquals("Australia", registerCountry.getItemAtPosition(1));
            assertEquals("Australia", searchCountry.getItemAtPosition(1));
        } finally {
            // The default server is restored on the same port even if an assertion fails, so later
            // tests see the normal data.
            server.stop();
            server = StubServer.start(port);
        }
    }

    @Test
    public void registerValidationRulesAndARefusal() {
        RegisterActivity register = fromDrawer(startApp(), R.id.nav_register, RegisterActivity.class);
        Spinner gender = register.findViewById(R.id.register_gender_spinner);
        // The test waits for the lists so the spinners exist before their errors are checked.
        await(() -> gender.getAdapter() != null);

        // empty form: every field and spinner is marked, nothing is sent
        register.findViewById(R.id.register_button).performClick();
        assertEquals(register.getString(R.string.register_username_edit_text_format_error), error(register, R.id.register_username_edit_text));
        assertEquals(register.getString(R.string.register_password_edit_text_minimum_error), error(register, R.id.register_password_edit_text));
        assertEquals(register.getString(R.string.register_about_you_edit_text_required_error), error(register, R.id.register_about_you_edit_text));
        // An empty date of birth fails the age rule.
        assertEquals(register.getString(R.string.register_date_of_birth_picker_age_error), error(register, R.id.register_date_of_birth_picker));
        assertEquals(register.getString(R.string.register_gender_spinner_required_error), ((TextView) gender.getSelectedView()).getError());

        // a username with a space, a bad email, the placeholder left in the gender spinner
        type(register, R.id.register_username_edit_text, "new member");
        type(register, R.id.register_password_edit_text, "secret1");
        // An address without a dot in the domain fails the email format check.
        type(register, R.id.register_email_edit_text, "newmember@example");
        choose(register, R.id.register_country_spinner, "United Kingdom");
        choose(register, R.id.register_sexuality_spinner, "Straight");
        type(register, R.id.register_date_of_birth_picker, "03/07/1990");
        type(register, R.id.register_about_you_edit_text, "Hello there");
        register.findViewById(R.id.register_button).performClick();
        assertEquals(register.getString(R.string.register_username_edit_text_format_error), error(register, R.id.register_username_edit_text));
        assertEquals(register.getString(R.string.register_email_edit_text_format_error), error(register, R.id.register_email_edit_text));
        assertEquals(register.getString(R.string.register_gender_spinner_required_error), ((TextView) gender.getSelectedView()).getError());
        // The password and date of birth are valid now, so their errors are cleared.
        assertNull(error(register, R.id.register_password_edit_text));
        assertNull(error(register, R.id.register_date_of_birth_picker));
        // No activity was started, so the invalid form was never sent.
        assertNull(shadowOf(register).peekNextStartedActivity());

        // the form passes, the server refuses and explains
        type(register, R.id.register_username_edit_text, "emilyrose");
        type(register, R.id.register_email_edit_text, "newmember@example.com");
        choose(register, R.id.register_gender_spinner, "Female");
        assertEquals("The username 'emilyrose' is already taken.", clickForAlert(register, R.id.register_button));
    }
}
