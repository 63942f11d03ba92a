/*
 * Covers both outcomes of buying an upgrade. When the billing flow ends unpaid, pressing the first
 * purchase button shows the payment failure alert, and the Premium flag in shared preferences
 * stays false. After signInPremium, the drawer hides the upgrade entry and
 * BaseActivity.premiumMember is set. A fresh Login on the server also reports the member as
 * premium.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.BaseActivity;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberUpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest extends AppTestBase {

    @Test
    public void anUnpaidPurchaseShowsTheFailure() throws Exception {
        MemberUpgradeActivity upgrade = openUpgrade("emilyrose");
        upgrade.findViewById(R.id.member_upgrade_purchase_button_one).performClick();
        await(() -> latestAlertMessage() != null);

        assertEquals(upgrade.getString(R.string.member_upgrade_payment_message_failure_text), latestAlertMessage());
        // The Premium key defaults to false, so the check also passes when the key was never
        // written.
        assertFalse(upgrade.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getBoolean("Premium", false));
    }

    @Test
    public void aPaidPurchaseMakesTheMemberPremium() throws Exception {
        HomeActivity home = signInPremium("emilyrose");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_upgrade).isVisible());
        assertTrue(BaseActivity.premiumMember);
        // Checks the server side by logging in again through the service, independent of the app's
        // own state.
        assertTrue(service()
                .Login("britishandsingle", "emilyrose", "password1").execute().body().getPremium());
    }
}
