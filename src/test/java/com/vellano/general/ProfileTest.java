/*
 * Robolectric tests cover another member's profile screen as seen by a guest, a free member and a
 * premium member. The helpers follow a common pattern: click presses a button and waits until its
 * label shows the new state. send opens the compose panel, types and sends. rateDialogShown
 * searches the dialogs shown so far for the rating prompt. The tests check layout on a phone-sized
 * screen, favouriting, blocking and its effect on Home's list, the free daily message limit, the
 * premium rating prompt and reporting a profile.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.LoginActivity;
import com.vellano.general.activities.MemberUpgradeActivity;
import com.vellano.general.activities.ProfileActivity;
import com.vellano.general.activities.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /** At a phone's size (1080x1920), the photo and the details lie on the screen with a height above 0. */
    private static void assertPhotoAndDetailsOnScreen(ProfileActivity profile) {
        // Measuring and laying out the decor view at exactly 1080x1920 gives each child a real
        // size and position to check.
        View decor = profile.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        for (int id : new int[] {R.id.profile_imageview, R.id.profile_details_linear_layout}) {
            View view = profile.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // A height above 0 and a top edge above 1920 mean the view is at least partly on
            // screen; a collapsed view or one pushed below the screen fails.
            assertTrue(view.getHeight() > 0 && at[1] < 1920);
        }
    }

    private static void click(ProfileActivity profile, int buttonId, String labelAfter) {
        Button button = profile.findViewById(buttonId);
        button.performClick();
        // The label change confirms the action, e.g. the favourite button goes from "+" to "-".
        await(() -> button.getText().toString().equals(labelAfter));
    }

    /** Opens the compose panel, types and sends; waits for the panel to close or another screen to start. */
    private static void send(ProfileActivity profile, String text) {
        View compose = profile.findViewById(R.id.profile_send_message_constraint_layout);
        profile.findViewById(R.id.profile_message_button).performClick();
        ((EditText) profile.findViewById(R.id.profile_send_message_edit_text)).setText(text);
        profile.findViewById(R.id.profile_send_message_button).performClick();
        // Either the panel hides after a send, or another screen starts, as the upgrade screen
        // does at the daily limit.
        await(() -> compose.getVisibility() == View.GONE || shadowOf(profile).peekNextStartedActivity() != null);
    }

    private static boolean rateDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // contentEquals compares the text because the title is a CharSequence.
            if (dialog instanceof AlertDialog && "Rate this app".contentEquals(shadowOf((AlertDialog) dialog).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aGuestSeesTheProfileWithLoginAndRegister() {
        ProfileActivity profile = openProfile("emilyrose");
        assertPhotoAndDetailsOnScreen(profile);

        assertEquals("Age: 28", ((TextView) profile.findViewById(R.id.profile_age_textview)).getText().toString());
        assertEquals("Occupation: Teacher", ((TextView) profile.findViewById(R.id.profile_occupation_for_textview)).getText().toString());
        // A guest gets no message button, only login and register.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_message_button).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_register_button).getVisibility());
        profile.findViewById(R.id.profile_login_button).performClick();
        follow(profile, LoginActivity.class);
    }

    @Test
    public void aPremiumMemberFavouritesAndUnfavourites() throws Exception {
        signInPremium("jameslondon");
        ProfileActivity profile = openProfile("emilyrose");
        // A signed-in member sees the distance to the profile's member.
        assertEquals("Lives within 2 miles of you", ((TextView) profile.findViewById(R.id.profile_distance_within)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.profile_verify_email_textview).getVisibility());

        click(profile, R.id.profile_favourite_button, "-");
        // A fresh screen of the same profile also shows "-", so the favourite was stored, not only
        // shown on the button.
        assertEquals("-", ((Button) openProfile("emilyrose").findViewById(R.id.profile_favourite_button)).getText().toString());
        click(profile, R.id.profile_favourite_button, "+");
    }

    @Test
    public void aBlockedMemberLeavesTheHomeListUntilUnblocked() throws Exception {
        signInPremium("jameslondon");
        ProfileActivity profile = openProfile("emilyrose");

        // The block button then reads "Unblock", and the message button hides.
        click(profile, R.id.profile_block_button, "Unblock");
        assertEquals(View.GONE, profile.findViewById(R.id.profile_message_button).getVisibility());
        NavigationView nav = profile.findViewById(R.id.nav_view);
        profile.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_home));
        // Home, reached from the drawer, leaves the blocked member out of its list.
        assertFalse(listed(follow(profile, HomeActivity.class)).contains("emilyrose"));

        // After unblocking, the button reads "+" again and messaging returns.
        click(profile, R.id.profile_block_button, "+");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_message_button).getVisibility());
        // A fresh Home lists the member again.
        assertTrue(listed(Robolectric.buildActivity(HomeActivity.class).setup().get()).contains("emilyrose"));
    }

    @Test
    public void aFreeMembersEmptyMessageIsRefusedAndTheDailyLimitLeadsToUpgrade() throws Exception {
        signIn("tomwright", "password1");
        ProfileActivity profile = openProfile("emilyrose");
        assertPhotoAndDetailsOnScreen(profile);
        // A free member has no favourite button.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_favourite_button).getVisibility());

        profile.findViewById(R.id.profile_message_button).performClick();
        profile.findViewById(R.id.profile_send_message_button).performClick();
        EditText text = profile.findViewById(R.id.profile_send_message_edit_text);
        // An empty message is refused on screen with an error, without a send.
        assertEquals("Please write a message", text.getError().toString());
        profile.findViewById(R.id.profile_cancel_message_button).performClick();

        // Five sends succeed; the sixth is refused and starts the upgrade screen with the limit
        // message.
        for (int i = 1; i <= 5; i++) {
            send(profile, "Hello " + i);
            assertEquals("Your message has been sent.", latestAlertMessage());
        }
        send(profile, "Hello 6");
        follow(profile, MemberUpgradeActivity.class);
        assertEquals("You have reached the maximum number of messages you can send today. Upgrade to Premium to send as many messages as you like.", latestAlertMessage());
    }

    @Test
    public void thePremiumMembersSixthMessageBringsTheRateDialog() throws Exception {
        signInPremium("chloeny");
        ProfileActivity profile = openProfile("emilyrose");

        // A premium member has no limit; the rating prompt appears after the sixth send, not
        // before.
        for (int i = 1; i <= 5; i++) {
            send(profile, "Hello " + i);
        }
        assertFalse(rateDialogShown());
        send(profile, "Hello 6");
        assertTrue(rateDialogShown());
    }

    @Test
    public void aMemberReportsTheProfile() throws Exception {
        signIn("tomwright", "password1");
        ProfileActivity profile = openProfile("emilyrose");
        profile.findViewById(R.id.profile_report_button).performClick();
        ReportActivity report = follow(profile, ReportActivity.class);
        ((EditText) report.findViewById(R.id.contact_us_enquiry_edit_text)).setText("emilyrose sent spam");
        report.findViewById(R.id.contact_us_enquiry_button).performClick();
        // The outbox gets an entry once the report is sent; element 2 of the first entry must
        // contain the reporter's name and address, a blank line, then the text.
        await(() -> !server.outbox().isEmpty());
        await(() -> "Thank you. Your report has been sent and our team will look into it.".equals(latestAlertMessage()));
        assertTrue(server.outbox().get(0)[2].contains("tomwright <tomwright@example.com>\n\nemilyrose sent spam"));
    }
}
