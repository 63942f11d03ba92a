package com.vellano.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.BaseActivity;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberUpgradeActivity;
import com.vellano.general.activities.ProfileActivity;
import com.vellano.general.helpers.HomePaginationAdapter;
import com.vellano.general.models.ResponseLogin;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;
import com.vellano.general.services.RetrofitClientInstance;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app against the stub server on this machine: one server for the whole run, reset to its
 * data before each test, and a signed-out app.
 */
public abstract class AppTestBase {

    /**
     * Shared by every test in the run: started on first use and never stopped here, so each test
     * relies on reset() for its starting data.
     */
    protected static StubServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Reset comes before the base URL is set and before any screen is built, so a test never
        // sees members or rows another test created.
        server.reset();
        // The URL is read from the running server, not built from the argument given to start.
        System.setProperty("vellano.baseUrl", server.baseUrl());
        // A device always has an ANDROID_ID; Robolectric's has none until the host sets one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f4c2a9b7d1e6058");
    }

    protected static GetDataService service() {
        return RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
    }

    /** A member's Authorization header, signed in through the server's Login. */
    protected static String auth(String username) throws Exception {
        // The header is "Basic", the username, a colon and the login token, unencoded: a member
        // "a" with token "t" gives "Basic a:t". A refused login leaves body() null and fails here.
        return "Basic " + username + ":" + service().Login("britishandsingle", username, "password1").execute().body().getToken();
    }

    /** Picks a drawer item on the given screen and starts the screen it asks for. */
    protected static <T extends Activity> T fromDrawer(BaseActivity from, int item, Class<T> target) {
        return fromDrawerController(from, item, target).get();
    }

    /** As fromDrawer, with the controller that drives the screen (to recreate it, say). */
    protected static <T extends Activity> ActivityController<T> fromDrawerController(BaseActivity from, int item, Class<T> target) {
        // The item goes straight to onNavigationItemSelected, not through an open drawer. It must
        // start an activity of the target class, or followController fails.
        from.onNavigationItemSelected(((NavigationView) from.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return followController(from, target);
    }

    /**
     * Signs a member in through the server's Login and keeps the session as LoginActivity does, so a
     * test can start from a signed-in app.
     */
    protected static void signIn(String username, String password) throws Exception {
        // As in auth, a refused login leaves body() null and fails on getUserEmail.
        ResponseLogin login = service().Login("britishandsingle", username, password).execute().body();
        // commit, not apply, so the session is written before the next screen built in the test
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("Username", username)
                .putString("Email", login.getUserEmail())
                .putString("Token", login.getToken())
                .putBoolean("Premium", login.getPremium())
                .putBoolean("Verified", login.getVerified())
                .commit();
    }

    /** A signed-in member's Upgrade screen, opened from the drawer, with billing set up. */
    protected static MemberUpgradeActivity openUpgrade(String username) throws Exception {
        signIn(username, "password1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MemberUpgradeActivity upgrade = fromDrawer(home, R.id.nav_upgrade, MemberUpgradeActivity.class);
        // The condition already holds, so this only idles the main looper once, running what setup
        // posted.
        await(() -> true); // billing set up and the plan's details in
        return upgrade;
    }

    /**
     * Signs a member in and makes them premium as a member does: the test sets its own purchase, the
     * member buys on the Upgrade screen, and the app opens Home, which is returned.
     */
    protected static HomeActivity signInPremium(String username) throws Exception {
        MemberUpgradeActivity upgrade = openUpgrade(username);
        // Set before the click, as the purchase the test supplies. The order id carries the
        // username, so each member's order differs.
        BillingClient.setTestPurchase(new Purchase("order-" + username, Purchase.PurchaseState.PURCHASED, false));
        upgrade.findViewById(R.id.member_upgrade_purchase_button_two).performClick();
        // peek, not get, so follow below can still take the intent.
        await(() -> shadowOf(upgrade).peekNextStartedActivity() != null);
        return follow(upgrade, HomeActivity.class);
    }

    /** Lays a list out tall enough to hold every row, as a phone's width. */
    protected static void layOut(RecyclerView list) {
        // Exactly 1080 px wide and 100000 px tall, so every row is bound and is a child of the
        // list. Lookups by position then find a view for each row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    /** A pull to refresh: the layout calls its listener as it does once the user's pull has settled. */
    protected static void pullToRefresh(Activity activity) throws Exception {
        // Depends on the private field name mListener in SwipeRefreshLayout. Only the listener
        // runs: the layout's own refreshing state is left as it was.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    /** The usernames on Home's list, once it loaded, its rows laid out. */
    protected static List<String> listed(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.home_recycler);
        // Layout comes after the first page arrives, so those rows become children.
        await(() -> list.getAdapter().getItemCount() > 0);
        layOut(list);
        List<String> names = new ArrayList<>();
        // Every entry is kept, null usernames too, so an index here is the row's position in the
        // list.
        for (User user : ((HomePaginationAdapter) list.getAdapter()).getUsers()) {
            names.add(user.getUsername());
        }
        return names;
    }

    /** Home, then a click on the member's row, once the profile (and, signed in, the relationships) loaded. */
    protected static ProfileActivity openProfile(String username) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_recycler);
        // The member must be on the first page: indexOf gives -1 otherwise, getChildAt(-1) is null
        // and the click throws.
        list.getChildAt(listed(home).indexOf(username)).performClick();
        ProfileActivity profile = follow(home, ProfileActivity.class);
        await(() -> profile.findViewById(R.id.profile_action_group_buttons_linear_layout).getVisibility() == View.VISIBLE);
        return profile;
    }

    /** The message of the alert dialog shown last (BaseActivity.showAlertDialog). */
    protected static String latestAlertMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog has been shown.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the main looper until the condition holds, while Retrofit's calls come back. */
    protected static void await(BooleanSupplier condition) {
        // A 10 s wall-clock limit rather than a count of idles, since replies arrive on Retrofit's
        // own threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs what those threads posted, then sleeps briefly so a reply still on its way can
            // land.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle, so callbacks posted just as the condition came true also run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return followController(from, expected).get();
    }

    /** As follow, with the controller that drives the started activity (to rotate it, say). */
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent, so each started activity can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        // setup takes the new activity through create, start and resume, with the intent the old
        // one sent.
        return Robolectric.buildActivity(expected, next).setup();
    }
}
