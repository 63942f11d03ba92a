/*
 * Checks that MemberSettingsActivity shows a signed-in member's notification switches as stored
 * and saves a change. The newsletter switch is turned off and Update is pressed. After the success
 * alert, the settings are read back through the service to confirm that newsletter is now "False"
 * while general stays "True".
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.vellano.general.activities.BaseActivity;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberSettingsActivity;
import com.vellano.general.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    @Test
    public void theSwitchesLoadAndSave() throws Exception {
        signIn("emilyrose", "password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MemberSettingsActivity settings = fromDrawer(home, R.id.nav_settings, MemberSettingsActivity.class);
        Switch general = settings.findViewById(R.id.member_settings_general_notifications_switch_button);
        Switch newsletter = settings.findViewById(R.id.member_settings_newsletter_notification_switch_button);
        // The newsletter switch becoming checked marks the stored settings as applied; general is
        // only asserted after that.
        await(() -> newsletter.isChecked());
        assertTrue(general.isChecked());

        newsletter.setChecked(false);
        settings.findViewById(R.id.member_settings_update_button).performClick();
        // Any non-empty alert ends the wait, so the next assertion also catches a failure message.
        await(() -> latestAlertMessage() != null && !latestAlertMessage().isEmpty());

        assertEquals(settings.getString(R.string.member_settings_update_button_message_success_text), latestAlertMessage());
        User saved = service()
                .GetUserSettings("britishandsingle", BaseActivity.basicAuthorization, "emilyrose").execute().body();
        // Settings come back as the strings "True" and "False", not as booleans.
        assertEquals("False", saved.getNewsletter());
        assertEquals("True", saved.getNotificationGeneral());
    }
}
