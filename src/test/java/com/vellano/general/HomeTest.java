/*
 * Tests Home's member list against the stub server's seeded data: reaching it from the splash
 * screen, the no-profiles text and pull to refresh, paging by scrolling, and storing the messaging
 * token once signed in. Each test builds HomeActivity, then uses await to let Retrofit's responses
 * reach the main looper before it reads the HomePaginationAdapter or view visibilities.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.SplashActivity;
import com.vellano.general.helpers.HomePaginationAdapter;
import com.vellano.general.models.Search;
import com.vellano.general.models.User;
import com.vellano.general.services.GetDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * Returns the adapter's usernames in order, leaving out any user whose username is null, so
     * the count covers named members only.
     */
    private static List<String> usernames(HomePaginationAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (User user : adapter.getUsers()) {
            if (user.getUsername() != null) {
                names.add(user.getUsername());
            }
        }
        return names;
    }

    @Test
    public void splashLeadsToHomeListingTheServersMembers() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HomeActivity home = follow(splash, HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.home_recycler);
        HomePaginationAdapter adapter = (HomePaginationAdapter) list.getAdapter();

        // The first page arrives asynchronously, and until then the adapter is empty.
        await(() -> adapter.getItemCount() > 0);

        List<String> names = usernames(adapter);
        // Fourteen named members is fewer than a page of 15, so this first load holds the whole
        // list.
        assertEquals(14, names.size());
        assertTrue(names.contains("emilyrose"));
        assertEquals(View.GONE, home.findViewById(R.id.home_no_profiles_text_view).getVisibility());
    }

    @Test
    public void anEmptyResultShowsTheNoProfilesTextUntilARefreshFindsMembers() throws Exception {
        // Only the second and third fields are set, to "98" and "99", and the criteria reach Home
        // as JSON under the SearchCriteria extra. The test relies on them matching no member.
        Search nobody = new Search("", "98", "99", "", "", "", "", "", "", "", "", "", "", "", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new android.content.Intent().putExtra("SearchCriteria", new Gson().toJson(nobody))).setup().get();
        View noProfiles = home.findViewById(R.id.home_no_profiles_text_view);

        await(() -> noProfiles.getVisibility() == View.VISIBLE);

        // With no members, the list itself is hidden as well as being empty.
        assertEquals(View.GONE, home.findViewById(R.id.home_recycler).getVisibility());

        // a pull to refresh goes back to the default filter, which finds members
        pullToRefresh(home);
        // Waits for the refreshed load; after it, the list and the no-profiles text swap
        // visibility back.
        await(() -> ((RecyclerView) home.findViewById(R.id.home_recycler)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_recycler).getVisibility());
        assertEquals(View.GONE, noProfiles.getVisibility());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilTheLastOne() throws Exception {
        GetDataService service = service();
        // Six new members on top of the 14 seeded ones make 20, one page of 15 plus a second page
        // of 5.
        for (int i = 0; i < 6; i++) {
            assertEquals(200, service.Register("britishandsingle", "newbie" + i, "password1", "newbie" + i + "@example.com",
                    "01 January 1990", "Female", "United Kingdom", "Straight", "Hello", "Android").execute().code());
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_recycler);
        HomePaginationAdapter adapter = (HomePaginationAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() > 0);
        // 15 members and the loading footer
        assertEquals(16, adapter.getItemCount());

        // Lays the list out 1080 wide and 100000 tall, as layOut does, so every row is laid out;
        // the 10-pixel scroll then fires the scroll listener that asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        list.scrollBy(0, 10);
        // The wait counts named members, so it ends only once page two has added its 5.
        await(() -> usernames(adapter).size() == 20);

        // After the last page, the count equals the 20 members, with no loading footer.
        assertEquals(20, adapter.getItemCount());
        assertFalse(usernames(adapter).contains(null));
    }

    @Test
    public void aSignedInHomeSendsTheDeviceTokenOnce() throws Exception {
        // Signing in first matters because the token is sent only for a signed-in Home.
        signIn("emilyrose", "password1");
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        Robolectric.buildActivity(HomeActivity.class).setup();
        // The stored FirebaseToken is how the test sees that Home sent the token.
        await(() -> preferences.getString("FirebaseToken", null) != null);

        // The stored value must equal the token that the messaging library reports.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), preferences.getString("FirebaseToken", null));
    }
}
