/*
 * Drives SearchActivity the way a user does: open it from the HomeActivity drawer, pick spinner
 * entries, press Search, and read the usernames that HomeActivity's adapter then lists.
 * openSearch, choose and results are called in that order. choose returns the selection the
 * spinner actually keeps, so a test can see when the activity refuses a choice and resets a
 * spinner. The tests cover a guest's filters, a premium member's extra lists and distance, the
 * CountryId sent in the SearchCriteria extra, the alert when the member's profile is gone, and the
 * age guard.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.SearchActivity;
import com.vellano.general.helpers.HomePaginationAdapter;
import com.vellano.general.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    /** Home, then Search from the drawer, once its lists have loaded. */
    private static SearchActivity openSearch() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SearchActivity search = fromDrawer(home, R.id.nav_search, SearchActivity.class);
        Spinner sexuality = search.findViewById(R.id.search_sexuality_spinner);
        // The sexuality spinner's adapter stands as the sign that the lists have loaded; before
        // that a spinner has no items, and choose would fail with "not offered".
        await(() -> sexuality.getAdapter() != null);
        return search;
    }

    private static String choose(SearchActivity search, int spinnerId, String item) {
        Spinner spinner = search.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                await(() -> true);
                // Reads the selection back rather than returning item, because the activity may
                // reset the spinner after a refused choice.
                return spinner.getSelectedItem().toString();
            }
        }
        // A missing entry fails the test at once instead of leaving the spinner on its previous
        // value.
        throw new AssertionError(item + " is not offered");
    }

    /** Clicks Search and lists the usernames HomeActivity shows for the criteria. */
    private static List<String> results(SearchActivity search) {
        search.findViewById(R.id.search_button).performClick();
        HomeActivity home = follow(search, HomeActivity.class);
        HomePaginationAdapter adapter = (HomePaginationAdapter) ((RecyclerView) home.findViewById(R.id.home_recycler)).getAdapter();
        // A search that matches nobody never meets this condition, so every test here expects at
        // least one result.
        await(() -> adapter.getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (User user : adapter.getUsers()) {
            names.add(user.getUsername());
        }
        return names;
    }

    @Test
    public void aGuestsCriteriaFilterTheHomeList() {
        SearchActivity search = openSearch();
        // A guest's search has no occupation spinner; it is GONE from the start.
        assertEquals(View.GONE, search.findViewById(R.id.search_occupation_spinner).getVisibility());
        choose(search, R.id.search_gender_spinner, "Male");
        choose(search, R.id.search_end_age_spinner, "40");
        choose(search, R.id.search_country_spinner, "United States");

        assertEquals(List.of("ryanmiller"), results(search));
    }

    @Test
    public void aPremiumMemberSearchesByEveryListAndDistance() throws Exception {
        signInPremium("jameslondon");
        SearchActivity search = openSearch();
        View distance = search.findViewById(R.id.search_distance_spinner);
        // The distance spinner is only used once it is shown for the premium member.
        await(() -> distance.getVisibility() == View.VISIBLE);
        choose(search, R.id.search_distance_spinner, "Within 5 miles");
        choose(search, R.id.search_occupation_spinner, "Teacher");
        choose(search, R.id.search_drink_for_spinner, "Yes");

        assertEquals(List.of("emilyrose"), results(search));
    }

    @Test
    public void aCountryIsSearchedByItsOwnIdThoughALaterNameHoldsIt() {
        SearchActivity search = openSearch();
        choose(search, R.id.search_country_spinner, "Niger");
        search.findViewById(R.id.search_button).performClick();

        // getNextStartedActivity reads the intent that Search started without following it, so the
        // test checks the criteria sent rather than the results.
        String criteria = shadowOf(search).getNextStartedActivity().getStringExtra("SearchCriteria");
        // The CountryId read from the JSON must be 18 for Niger, so the test checks the country's
        // own id and not the row where its name appears.
        assertEquals("18", JsonParser.parseString(criteria).getAsJsonObject().get("CountryId").getAsString());
    }

    @Test
    public void aPremiumMemberWhoseProfileIsGoneIsToldTheSearchDidNotLoad() throws Exception {
        HomeActivity home = signInPremium("jameslondon");
        service().DeleteProfile("britishandsingle", auth("jameslondon"), "jameslondon").execute(); // from another device
        SearchActivity search = fromDrawer(home, R.id.nav_search, SearchActivity.class);

        // Waits for the load-failure text to become the latest alert; it is only reached because
        // the profile was deleted after sign-in.
        await(() -> search.getString(R.string.search_on_load_progress_message_failure_text).equals(latestAlertMessage()));
    }

    @Test
    public void theStartAgeCannotPassTheEndAge() {
        SearchActivity search = openSearch();
        choose(search, R.id.search_end_age_spinner, "30");
        // With the end age at 30, a start of 40 is refused: the start spinner goes back to 18 and
        // an alert explains why.
        assertEquals("18", choose(search, R.id.search_start_age_spinner, "40"));
        assertEquals("The minimum age cannot be higher than the maximum age.", latestAlertMessage());

        choose(search, R.id.search_start_age_spinner, "25");
        // With the start at 25, an end of 20 is refused and the end spinner goes back to 99, so
        // the search below runs from 25 to 99.
        assertEquals("99", choose(search, R.id.search_end_age_spinner, "20"));
        assertEquals("The maximum age cannot be lower than the minimum age.", latestAlertMessage());
        // 25 to 99: everyone but hannahd (23) and ryanmiller (24)
        List<String> names = results(search);
        assertEquals(12, names.size());
        assertTrue(names.contains("tomwright") && !names.contains("hannahd"));
    }
}
