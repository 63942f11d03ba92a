/*
 * Tests the premium Favourites, Blocks and Who saw you lists, plus paging on those and on Messages
 * and Matches. Rows are listed, removed one at a time, opened and cleared, and empty lists show
 * their text. Each test seeds the stub server through GetDataService calls authorised by auth(),
 * makes the member premium and opens the list from Home's drawer. Results are checked both in the
 * adapter and in the server's own copy of the list. The local fromDrawer builds a fresh Home on
 * each call, so one test can open several lists in turn.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberBlocksActivity;
import com.vellano.general.activities.MemberFavouritesActivity;
import com.vellano.general.activities.MemberMatchesActivity;
import com.vellano.general.activities.MemberMessagesActivity;
import com.vellano.general.activities.MemberWhoSawYouActivity;
import com.vellano.general.activities.ProfileActivity;
import com.vellano.general.helpers.BlocksPaginationAdapter;
import com.vellano.general.helpers.FavouritesPaginationAdapter;
import com.vellano.general.helpers.WhoSawYouPaginationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberListsTest extends AppTestBase {

    /**
     * This is the first argument of every service call, the same value the base class's sign-in
     * uses.
     */
    private static final String SITE = "britishandsingle";

    /** The signed-in member's drawer: Home, then the given item. */
    private static <T extends Activity> T fromDrawer(int item, Class<T> target) {
        // A new Home per call, because each drawer pick leaves its started intent on the Home it
        // was made on.
        return fromDrawer(Robolectric.buildActivity(HomeActivity.class).setup().get(), item, target);
    }

    /** Lays the list out tall enough to hold every row. */
    private static void confirmDeleteAll(Activity activity) {
        // Clicking the logo image asks to delete the whole list. The confirmation is the latest
        // alert dialog Robolectric saw, and its positive button confirms it.
        activity.findViewById(R.id.logo_Image_View).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void favouritesAreListedRemovedOpenedAndCleared() throws Exception {
        String james = auth("jameslondon");
        for (String other : new String[]{"emilyrose", "sarahmcr", "chloeny"}) {
            // Each favourite is created straight on the server and must answer 200 before the
            // screen is opened.
            assertEquals(200, service().CreateFavourite(SITE, james, "jameslondon", other).execute().code());
        }
        signInPremium("jameslondon");
        MemberFavouritesActivity favourites = fromDrawer(R.id.nav_favourites, MemberFavouritesActivity.class);
        RecyclerView list = favourites.findViewById(R.id.member_favourites_recycler);
        FavouritesPaginationAdapter adapter = (FavouritesPaginationAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 3);
        // The last favourite created is at position 0, so the list shows the most recent first.
        assertEquals("chloeny", adapter.getFavourites().get(0).getUsername());

        // The remove icon on row 0 removes that favourite, leaving the earlier one at the top.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_favourites_remove_icon).performClick();
        await(() -> adapter.getItemCount() == 2);
        assertEquals("sarahmcr", adapter.getFavourites().get(0).getUsername());
        // The server's own list, page "1" of "15", must have lost the same favourite.
        assertEquals(2, service().GetFavouritesV3(SITE, james, "jameslondon", "1", "15").execute().body().Users.size());

        // A click on the row outside the icon opens that member's profile.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProfileActivity profile = follow(favourites, ProfileActivity.class);
        assertEquals("sarahmcr", ((TextView) profile.findViewById(R.id.navigationTitle)).getText().toString());

        confirmDeleteAll(favourites);
        // Once the delete-all is confirmed, the empty text shows and the server's list is empty
        // too.
        await(() -> favourites.findViewById(R.id.member_favourites_no_favourites_text_view).getVisibility() == View.VISIBLE);
        assertEquals(0, service().GetFavouritesV3(SITE, james, "jameslondon", "1", "15").execute().body().Users.size());
    }

    @Test
    public void blocksAreListedRemovedOpenedAndCleared() throws Exception {
        String james = auth("jameslondon");
        for (String other : new String[]{"emilyrose", "sarahmcr", "chloeny"}) {
            assertEquals(200, service().CreateBlock(SITE, james, "jameslondon", other).execute().code());
        }
        signInPremium("jameslondon");
        MemberBlocksActivity blocks = fromDrawer(R.id.nav_blocks, MemberBlocksActivity.class);
        RecyclerView list = blocks.findViewById(R.id.member_blocks_recycler);
        BlocksPaginationAdapter adapter = (BlocksPaginationAdapter) list.getAdapter();
        // Blocks follow the same pattern as favourites: three created through the API, the most
        // recent listed first.
        await(() -> adapter.getItemCount() == 3);

        // Removing row 0 drops the newest block on screen and on the server.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_blocks_remove_icon).performClick();
        await(() -> adapter.getItemCount() == 2);
        assertEquals("sarahmcr", adapter.getBlocks().get(0).getUsername());
        assertEquals(2, service().GetBlocksV3(SITE, james, "jameslondon", "1", "15").execute().body().Users.size());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProfileActivity profile = follow(blocks, ProfileActivity.class);
        assertEquals("sarahmcr", ((TextView) profile.findViewById(R.id.navigationTitle)).getText().toString());

        // Clearing every block leaves the no-blocks text and an empty list on the server.
        confirmDeleteAll(blocks);
        await(() -> blocks.findViewById(R.id.member_blocks_no_blocks_text_view).getVisibility() == View.VISIBLE);
        assertEquals(0, service().GetBlocksV3(SITE, james, "jameslondon", "1", "15").execute().body().Users.size());
    }

    @Test
    public void membersWhoOpenedMyProfileAreListedUntilCleared() throws Exception {
        // Fetching relationships with another member's auth records that member as a viewer of the
        // signed-in member's profile.
        assertEquals(200, service().GetRelationships(SITE, auth("sarahmcr"), "sarahmcr", "jameslondon").execute().code());
        // Emily opens James's profile from her home list
        signIn("emilyrose", "password1");
        // openProfile goes through Home and waits for the profile to load, which records a second
        // viewer.
        openProfile("jameslondon");
        String james = auth("jameslondon");
        // Both views must reach the server before the premium member opens the list.
        await(() -> views(james) == 2);

        signInPremium("jameslondon");
        MemberWhoSawYouActivity who = fromDrawer(R.id.nav_who_saw_you, MemberWhoSawYouActivity.class);
        RecyclerView list = who.findViewById(R.id.member_who_recycler);
        WhoSawYouPaginationAdapter adapter = (WhoSawYouPaginationAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);
        // The viewer from the app comes first and the earlier one second, so the most recent view
        // heads the list.
        assertEquals("emilyrose", adapter.getWhoSawYou().get(0).getOtherUsername());
        assertEquals("sarahmcr", adapter.getWhoSawYou().get(1).getOtherUsername());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ProfileActivity profile = follow(who, ProfileActivity.class);
        assertEquals("sarahmcr", ((TextView) profile.findViewById(R.id.navigationTitle)).getText().toString());

        confirmDeleteAll(who);
        await(() -> who.findViewById(R.id.member_who_no_who_text_view).getVisibility() == View.VISIBLE);
        // Clearing the list also empties the server's record of recent views.
        assertEquals(0, views(james));
    }

    /**
     * Counts the recent views on page 1. The IOException is wrapped because await's
     * BooleanSupplier cannot throw checked exceptions.
     */
    private static int views(String jamesAuth) {
        try {
            return service().GetRecentViews(SITE, jamesAuth, "jameslondon", "1", "15").execute().body().Whos.size();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void emptyListsShowTheirText() throws Exception {
        // A premium member with nothing seeded, so all three lists come back empty.
        signInPremium("chloeny");
        MemberFavouritesActivity favourites = fromDrawer(R.id.nav_favourites, MemberFavouritesActivity.class);
        MemberBlocksActivity blocks = fromDrawer(R.id.nav_blocks, MemberBlocksActivity.class);
        MemberWhoSawYouActivity who = fromDrawer(R.id.nav_who_saw_you, MemberWhoSawYouActivity.class);
        // The three screens load independently, so the test waits for all three empty texts
        // together.
        await(() -> favourites.findViewById(R.id.member_favourites_no_favourites_text_view).getVisibility() == View.VISIBLE
                && blocks.findViewById(R.id.member_blocks_no_blocks_text_view).getVisibility() == View.VISIBLE
                && who.findViewById(R.id.member_who_no_who_text_view).getVisibility() == View.VISIBLE);
        // With an empty list, the delete-all logo is hidden.
        assertEquals(View.GONE, favourites.findViewById(R.id.logo_Image_View).getVisibility());
    }

    /** Opens the list from the drawer and scrolls it from the first page (15 rows and the loading footer) to the last. */
    private static void pagesToTheLastPage(int item, Class<? extends Activity> target, int listId) {
        RecyclerView list = fromDrawer(item, target).findViewById(listId);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Sixteen items are 15 rows plus the loading footer.
        await(() -> adapter.getItemCount() == 16);
        // View type 1 is the loading footer at position 15, and type 0 is a member row.
        assertEquals(1, adapter.getItemViewType(15));
        layOut(list);
        list.scrollBy(0, 10);
        // After page two, position 15 holds a row, so 16 items now means 16 members and no footer.
        // The simple name labels a failure with the list that failed.
        await(() -> adapter.getItemViewType(15) == 0);
        assertEquals(target.getSimpleName(), 16, adapter.getItemCount());
    }

    @Test
    public void everyListPagesToTheLastPage() throws Exception {
        List<String> others = new ArrayList<>(List.of("emilyrose", "sarahmcr", "oliverb", "chloeny", "mikeboston", "priyak", "danielt",
                "lucasg", "sophiem", "hannahd", "tomwright", "gracelee", "ryanmiller"));
        // The 13 seeded others plus 3 new members make 16, one more than a page.
        for (int i = 0; i < 3; i++) {
            assertEquals(200, service().Register(SITE, "newbie" + i, "password1", "newbie" + i + "@example.com",
                    "01 January 1990", "Female", "United Kingdom", "Straight", "Hello", "Android").execute().code());
            others.add("newbie" + i);
        }
        String james = auth("jameslondon");
        // Each of the 16 sends a message, views the signed-in member's profile and is made a
        // favourite, so this one loop fills Messages, Who saw you and Favourites.
        for (String other : others) {
            String auth = auth(other);
            service().SendMessage(SITE, auth, other, "jameslondon", "Hello from " + other).execute();
            service().GetRelationships(SITE, auth, other, "jameslondon").execute();
            service().CreateFavourite(SITE, james, "jameslondon", other).execute();
        }
        signInPremium("jameslondon");
        pagesToTheLastPage(R.id.nav_messages, MemberMessagesActivity.class, R.id.member_messages_recycler);
        pagesToTheLastPage(R.id.nav_who_saw_you, MemberWhoSawYouActivity.class, R.id.member_who_recycler);
        pagesToTheLastPage(R.id.nav_favourites, MemberFavouritesActivity.class, R.id.member_favourites_recycler);
        // Matches has no criteria saved, so it lists every other visible member, the same 16.
        pagesToTheLastPage(R.id.nav_matches, MemberMatchesActivity.class, R.id.member_matches_recycler);
        // The same 16 are blocked only after the other four lists have been paged, so Blocks also
        // starts with 16.
        for (String other : others) {
            service().CreateBlock(SITE, james, "jameslondon", other).execute();
        }
        pagesToTheLastPage(R.id.nav_blocks, MemberBlocksActivity.class, R.id.member_blocks_recycler);
    }
}
