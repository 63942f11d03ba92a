/*
 * Tests the premium Matches screen: with no criteria it lists every other visible member, saving
 * criteria narrows the list, a row opens that member's profile, and reopening the form shows the
 * saved values. The helpers drive the form's spinners by item text and read the chosen values
 * back; openCriteria waits because the form fills its spinners and its saved values
 * asynchronously.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberMatchesActivity;
import com.vellano.general.activities.ProfileActivity;
import com.vellano.general.helpers.MatchesPaginationAdapter;
import com.vellano.general.models.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchesTest extends AppTestBase {

    /**
     * Selects by position, which getPosition finds from the item's text. The text must be one of
     * the adapter's entries, because getPosition returns -1 for anything else.
     */
    private static void choose(MemberMatchesActivity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        @SuppressWarnings("unchecked") ArrayAdapter<String> items = (ArrayAdapter<String>) spinner.getAdapter();
        spinner.setSelection(items.getPosition(item));
    }

    private static String selected(MemberMatchesActivity activity, int spinnerId) {
        // Reads back the shown choice as text, so it can be compared with the values passed to
        // choose.
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItem().toString();
    }

    /**
     * Lists the other member of each match, in the adapter's order.
     */
    private static List<String> names(MatchesPaginationAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (Match match : adapter.getMatches()) {
            names.add(match.getOtherUsername());
        }
        return names;
    }

    /** Opens the criteria form and waits for the saved criteria to be shown in it. */
    private static void openCriteria(MemberMatchesActivity matches, String endAge) {
        matches.findViewById(R.id.member_matches_criteria_button).performClick();
        // The children spinner having an adapter shows that the form's lists are filled. The end
        // age shows whether the saved criteria have been applied: "99" before any save, "30" after
        // the first.
        await(() -> ((Spinner) matches.findViewById(R.id.search_children_for_spinner)).getAdapter() != null
                && selected(matches, R.id.search_end_age_spinner).equals(endAge));
    }

    @Test
    public void savedCriteriaChooseTheMatchedMembers() throws Exception {
        HomeActivity home = signInPremium("jameslondon");
        MemberMatchesActivity matches = fromDrawer(home, R.id.nav_matches, MemberMatchesActivity.class);
        RecyclerView list = matches.findViewById(R.id.member_matches_recycler);
        MatchesPaginationAdapter adapter = (MatchesPaginationAdapter) list.getAdapter();
        // Thirteen is one fewer than the 14 members a guest sees on Home.
        await(() -> adapter.getItemCount() == 13); // no criteria yet: every other visible member

        openCriteria(matches, "99");
        choose(matches, R.id.search_gender_spinner, "Female");
        choose(matches, R.id.search_country_spinner, "United Kingdom");
        choose(matches, R.id.search_end_age_spinner, "30");
        matches.findViewById(R.id.member_matches_save_criteria_button).performClick();
        // Female, United Kingdom and an end age of 30 leave two members, in the order asserted
        // below.
        await(() -> adapter.getItemCount() == 2);
        assertEquals(List.of("emilyrose", "priyak"), names(adapter));
        // While there are matches, the refresh layout that holds the list stays visible.
        assertEquals(View.VISIBLE, matches.findViewById(R.id.swipeRefreshLayout).getVisibility());

        // Row 1 is the second match, so the profile's title must show that member's username.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ProfileActivity profile = follow(matches, ProfileActivity.class);
        assertEquals("priyak", ((TextView) profile.findViewById(R.id.navigationTitle)).getText().toString());

        // the form shows what was saved; a criterion nobody meets leaves the no-matches text
        openCriteria(matches, "30");
        // The earlier choices come back from the saved criteria, not from the spinners' defaults.
        assertEquals("Female", selected(matches, R.id.search_gender_spinner));
        assertEquals("United Kingdom", selected(matches, R.id.search_country_spinner));
        // Adding a smoking criterion of "Yes" to the saved ones matches no member, so the
        // no-matches text appears and the adapter empties.
        choose(matches, R.id.search_smoke_for_spinner, "Yes");
        matches.findViewById(R.id.member_matches_save_criteria_button).performClick();
        await(() -> matches.findViewById(R.id.member_matches_no_matches_text_view).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter.getItemCount());
    }
}
