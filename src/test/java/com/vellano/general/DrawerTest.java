/*
 * Checks Home's navigation drawer for a guest, a signed-in member and a premium member: which
 * items are visible, what their titles show and which activity each one starts. Each test first
 * sets up state on the stub server or in the shared preferences, then starts Home and reads the
 * NavigationView's menu. Routing is checked by calling onNavigationItemSelected directly and
 * reading the intent that Robolectric recorded as the next started activity. The premium case uses
 * the base class's purchase flow, so it relies on the server reset that AppTestBase does before
 * each test.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.ContactUsActivity;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.LoginActivity;
import com.vellano.general.activities.MemberBlocksActivity;
import com.vellano.general.activities.MemberFavouritesActivity;
import com.vellano.general.activities.MemberMatchesActivity;
import com.vellano.general.activities.MemberMessagesActivity;
import com.vellano.general.activities.MemberMyPhotoActivity;
import com.vellano.general.activities.MemberMyProfileActivity;
import com.vellano.general.activities.MemberSettingsActivity;
import com.vellano.general.activities.MemberUpgradeActivity;
import com.vellano.general.activities.MemberWhoSawYouActivity;
import com.vellano.general.activities.RegisterActivity;
import com.vellano.general.activities.SearchActivity;
import com.vellano.general.services.GetDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    /**
     * Order matters here: visibleItems walks the menu in its declared order, so comparing against
     * this list checks both which items show and the order they appear in.
     */
    private static final List<Integer> GUEST_ITEMS = List.of(R.id.nav_home, R.id.nav_login, R.id.nav_register, R.id.nav_search, R.id.nav_contact_us);

    /**
     * Collects the ids of the visible menu items in menu order. Hidden items are skipped, so the
     * same menu gives different lists for a guest and for a member.
     */
    private static List<Integer> visibleItems(HomeActivity home) {
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                ids.add(menu.getItem(i).getItemId());
            }
        }
        return ids;
    }

    /**
     * Badges are part of the title text itself, so tests compare whole strings, padding spaces
     * included.
     */
    private static String title(HomeActivity home, int id) {
        return item(home, id).getTitle().toString();
    }

    /** Selects each item in turn and checks the screen it asks for. */
    private static void assertRoutes(HomeActivity home, Map<Integer, Class<?>> routes) {
        // Selections go through the same menu instance, so each item is found by id and not by
        // position.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // The map is a LinkedHashMap, so items are selected in the order they were put in and a
        // failure points to the first wrong route.
        routes.forEach((item, target) -> {
            home.onNavigationItemSelected(menu.findItem(item));
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // intent its own selection produced. An item that starts nothing gives null here, and
            // the test fails with a NullPointerException.
            assertEquals(target.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        });
    }

    private static MenuItem item(HomeActivity home, int id) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void aGuestSeesTheGuestItemsAndEachOpensItsScreen() {
        HomeActivity home = AccountTest.startApp();
        // Nothing has been signed in during this test, so the drawer must show exactly the guest
        // items, in this order.
        assertEquals(GUEST_ITEMS, visibleItems(home));

        Map<Integer, Class<?>> routes = new LinkedHashMap<>();
        // The Home item routes back to HomeActivity itself.
        routes.put(R.id.nav_home, HomeActivity.class);
        routes.put(R.id.nav_login, LoginActivity.class);
        routes.put(R.id.nav_register, RegisterActivity.class);
        routes.put(R.id.nav_search, SearchActivity.class);
        routes.put(R.id.nav_contact_us, ContactUsActivity.class);
        assertRoutes(home, routes);
    }

    @Test
    public void aMemberSeesTheMemberItemsWithBadgesAndPremiumScreensNeedAnUpgrade() throws Exception {
        // The sender is signed in only to get a token, which is then read back from the
        // preferences that signIn wrote.
        signIn("jameslondon", "password1");
        GetDataService service = service();
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("Token", null);
        for (int i = 0; i < 2; i++) {
            // The header is "Basic username:token", the same form that auth() builds. Two messages
            // sent here should show as a badge of 2 on the recipient's Messages item.
            service.SendMessage("britishandsingle", "Basic jameslondon:" + token, "jameslondon", "emilyrose", "Hello " + i).execute();
        }
        // Signing in again overwrites the stored session, so Home starts as the recipient.
        signIn("emilyrose", "password1");
        HomeActivity home = AccountTest.startApp();
        // The badge count arrives from the server after Home has started, so titles are checked
        // only once the Messages title contains "2".
        await(() -> title(home, R.id.nav_messages).contains("2"));

        // A member who is not yet premium sees Upgrade and Log out but not Login or Register.
        assertEquals(List.of(R.id.nav_home, R.id.nav_upgrade, R.id.nav_search, R.id.nav_my_profile, R.id.nav_my_photo, R.id.nav_settings, R.id.nav_messages,
                R.id.nav_favourites, R.id.nav_blocks, R.id.nav_matches, R.id.nav_who_saw_you, R.id.nav_contact_us, R.id.nav_log_out), visibleItems(home));
        // A badge is appended as four spaces, the badge and two spaces. "!" marks Upgrade and
        // Matches, while items without a badge keep their plain title.
        assertEquals("Messages    2  ", title(home, R.id.nav_messages));
        assertEquals("Upgrade to Premium    !  ", title(home, R.id.nav_upgrade));
        assertEquals("Matches    !  ", title(home, R.id.nav_matches));
        assertEquals("My photo", title(home, R.id.nav_my_photo));
        assertEquals("My profile", title(home, R.id.nav_my_profile));
        Map<Integer, Class<?>> routes = new LinkedHashMap<>();
        routes.put(R.id.nav_upgrade, MemberUpgradeActivity.class);
        routes.put(R.id.nav_my_profile, MemberMyProfileActivity.class);
        routes.put(R.id.nav_my_photo, MemberMyPhotoActivity.class);
        routes.put(R.id.nav_settings, MemberSettingsActivity.class);
        routes.put(R.id.nav_messages, MemberMessagesActivity.class);
        // Without premium, Favourites, Blocks, Matches and Who saw you all lead to the Upgrade
        // screen instead of their own screens.
        routes.put(R.id.nav_favourites, MemberUpgradeActivity.class);
        routes.put(R.id.nav_blocks, MemberUpgradeActivity.class);
        routes.put(R.id.nav_matches, MemberUpgradeActivity.class);
        routes.put(R.id.nav_who_saw_you, MemberUpgradeActivity.class);
        assertRoutes(home, routes);

        // signInPremium signs the sender in again, buys on the Upgrade screen and returns the Home
        // it opens. On that Home, the same four items must now open their own screens.
        HomeActivity premium = signInPremium("jameslondon");
        routes.clear();
        routes.put(R.id.nav_favourites, MemberFavouritesActivity.class);
        routes.put(R.id.nav_blocks, MemberBlocksActivity.class);
        routes.put(R.id.nav_matches, MemberMatchesActivity.class);
        routes.put(R.id.nav_who_saw_you, MemberWhoSawYouActivity.class);
        assertRoutes(premium, routes);
    }

    @Test
    public void logOutClearsTheSessionAndReturnsHomeAsAGuest() throws Exception {
        signIn("emilyrose", "password1");
        HomeActivity home = AccountTest.startApp();
        // Log out is selected directly on the menu item and is expected to start a fresh Home.
        home.onNavigationItemSelected(item(home, R.id.nav_log_out));

        HomeActivity after = follow(home, HomeActivity.class);
        // The token is gone from the same preferences file that signIn wrote, and the new Home's
        // drawer is back to the guest items.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString("Token", null));
        assertEquals(GUEST_ITEMS, visibleItems(after));
    }
}
