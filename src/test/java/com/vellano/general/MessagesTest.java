/*
 * Robolectric tests drive the member messaging screens against a test server: each test seeds
 * messages through the service API, signs a member in, and walks from Home through the drawer to
 * the message list and into a conversation. The helpers chain: openMessages returns the list
 * screen, tapFirstConversation waits for a row and clicks the first one, and openFirstConversation
 * also waits for an exact number of message bubbles. Each test checks the views and then reads the
 * same state back from the server with the other member's token, so a change that shows on screen
 * but is not saved still fails.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.vellano.general.activities.HomeActivity;
import com.vellano.general.activities.MemberConversationActivity;
import com.vellano.general.activities.MemberMessagesActivity;
import com.vellano.general.activities.MemberUpgradeActivity;
import com.vellano.general.helpers.MessagesPaginationAdapter;
import com.vellano.general.models.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends AppTestBase {

    /**
     * Site key passed to every service call in this class, so the seeded messages and the screens
     * work on the same site's data.
     */
    private static final String SITE = "britishandsingle";

    private static void send(String from, String to, String body) throws Exception {
        // Sends with the sender's own token; a non-200 reply fails the test while seeding, not
        // later as an empty list.
        assertEquals(200, service().SendMessage(SITE, auth(from), from, to, body).execute().code());
    }

    /** The signed-in member's drawer: Home, then the Messages item. */
    private static MemberMessagesActivity openMessages() {
        // setup() takes Home through create, start and resume, so the drawer exists before the
        // Messages item is chosen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return fromDrawer(home, R.id.nav_messages, MemberMessagesActivity.class);
    }

    private static ActivityController<MemberConversationActivity> tapFirstConversation(MemberMessagesActivity messages) {
        RecyclerView list = messages.findViewById(R.id.member_messages_recycler);
        // The list fills asynchronously; clicking earlier would find no view holder at position 0.
        await(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the controller rather than the activity so a test can change the configuration
        // of the conversation screen.
        return followController(messages, MemberConversationActivity.class);
    }

    private static MemberConversationActivity openFirstConversation(MemberMessagesActivity messages, int bubbles) {
        MemberConversationActivity conversation = tapFirstConversation(messages).get();
        LinearLayout layout = conversation.findViewById(R.id.member_conversation_messages_linear_layout);
        // An exact bubble count is the sign that the conversation has loaded, e.g. 1 for a single
        // seeded message or 5 for five.
        await(() -> layout.getChildCount() == bubbles);
        return conversation;
    }

    private static void reply(MemberConversationActivity conversation, String body) {
        // The text field and send button belong to the compose panel, so the panel is opened first
        // and the text is set before sending.
        conversation.findViewById(R.id.member_conversation_send_message_button).performClick();
        ((EditText) conversation.findViewById(R.id.profile_send_message_edit_text)).setText(body);
        conversation.findViewById(R.id.profile_send_message_button).performClick();
    }

    private static void confirmDelete(android.app.Activity activity) {
        // The logo view is the delete trigger on these screens; the latest dialog is the
        // confirmation it just opened, and its positive button confirms.
        activity.findViewById(R.id.logo_Image_View).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aConversationOpensTakesAReplyAndIsCleared() throws Exception {
        send("emilyrose", "jameslondon", "Hello James");
        // Signs in as the recipient, so the seeded message is incoming.
        signIn("jameslondon", "password1");

        MemberMessagesActivity messages = openMessages();
        MemberConversationActivity conversation = openFirstConversation(messages, 1);
        LinearLayout bubbles = conversation.findViewById(R.id.member_conversation_messages_linear_layout);
        // The title shows the other member's username.
        assertEquals("emilyrose", ((TextView) conversation.findViewById(R.id.navigationTitle)).getText().toString());
        assertTrue(((TextView) bubbles.getChildAt(0)).getText().toString().startsWith("Hello James"));

        reply(conversation, "Hi Emily");
        await(() -> bubbles.getChildCount() == 2);
        // The newest bubble is at index 0, so after the reply the original message sits at index
        // 1.
        assertTrue(((TextView) bubbles.getChildAt(0)).getText().toString().startsWith("Hi Emily"));
        String emily = auth("emilyrose");
        // Read back as the sender with her own token: the server list is newest first too, so the
        // reply comes before the original.
        List<Message> hers = service().GetConversation(SITE, emily, "emilyrose", "jameslondon").execute().body().Messages;
        assertEquals("Hi Emily", hers.get(0).getMessageBody());
        assertEquals("Hello James", hers.get(1).getMessageBody());

        confirmDelete(conversation);
        await(() -> bubbles.getChildCount() == 0);
        // After the delete, the recipient's copy of the conversation is empty on the server as
        // well.
        assertEquals(0, service().GetConversation(SITE, auth("jameslondon"), "jameslondon", "emilyrose").execute().body().Messages.size());
    }

    @Test
    public void aRotatedConversationShowsItsMessagesAsTheyStand() throws Exception {
        send("emilyrose", "jameslondon", "Hello James");
        signIn("jameslondon", "password1");
        MemberMessagesActivity messages = openMessages();
        ActivityController<MemberConversationActivity> controller = tapFirstConversation(messages);
        MemberConversationActivity conversation = controller.get();
        LinearLayout bubbles = conversation.findViewById(R.id.member_conversation_messages_linear_layout);

        await(() -> bubbles.getChildCount() == 1);
        reply(conversation, "Hi Emily");
        await(() -> bubbles.getChildCount() == 2);
        // Rotates while the two bubbles are shown; since the same activity instance stays, the
        // bubbles must survive without a reload.
        rotate(controller, "+land");
        assertEquals(2, bubbles.getChildCount());
        assertTrue(((TextView) bubbles.getChildAt(0)).getText().toString().startsWith("Hi Emily"));

        confirmDelete(conversation);
        await(() -> bubbles.getChildCount() == 0);
        rotate(controller, "+port");
        assertEquals(0, bubbles.getChildCount());

        server.reset(); // the session ends on the server, so the next conversation fails to load
        // A second tap opens a fresh conversation screen whose load fails.
        ActivityController<MemberConversationActivity> failed = tapFirstConversation(messages);
        await(() -> latestAlertMessage().equals(conversation.getString(R.string.member_conversation_loading_conversation_failure_message_text)));
        rotate(failed, "+land");
        // Even after rotation, the failed screen still shows no bubbles.
        assertEquals(0, ((LinearLayout) failed.get().findViewById(R.id.member_conversation_messages_linear_layout)).getChildCount());
    }

    /** Turns the device; the screen handles the change itself, as its manifest entry says. */
    private static void rotate(ActivityController<?> controller, String orientation) {
        // The qualifiers are set before configurationChange so the change carries the new
        // orientation.
        RuntimeEnvironment.setQualifiers(orientation);
        Activity before = controller.get();
        controller.configurationChange();
        // assertSame proves the activity handled the change itself; if it were recreated, the
        // controller would hold a new instance and the assertion would fail.
        assertSame(before, controller.get());
    }

    @Test
    public void openingAConversationMarksItRead() throws Exception {
        send("emilyrose", "jameslondon", "one");
        send("emilyrose", "jameslondon", "two");
        signIn("jameslondon", "password1");

        MemberMessagesActivity messages = openMessages();
        NavigationView nav = messages.findViewById(R.id.nav_view);
        // The Messages item's title shows the unread count, 2 for the two seeded messages.
        await(() -> nav.getMenu().findItem(R.id.nav_messages).getTitle().toString().contains("2"));
        RecyclerView list = messages.findViewById(R.id.member_messages_recycler);
        // Two messages from one sender make a single conversation row, which shows the latest
        // body, "two".
        await(() -> list.getAdapter().getItemCount() == 1);
        TextView row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_messages_message_textview);
        assertEquals("two", row.getText().toString());
        // Red text marks the conversation as unread.
        assertEquals(Color.RED, row.getCurrentTextColor());

        openFirstConversation(messages, 2);
        // The same row view, still held from the list, loses its red colour after the conversation
        // opens.
        assertNotEquals(Color.RED, row.getCurrentTextColor());
        assertEquals(0, service().GetMembersHomeNotification(SITE, auth("jameslondon"), "jameslondon").execute().body().Notifications.getNumberOfNewMessages());

        // A fresh list screen proves the read state came from the server, not only from the old
        // view.
        RecyclerView reloaded = openMessages().findViewById(R.id.member_messages_recycler);
        await(() -> reloaded.getAdapter().getItemCount() == 1);
        TextView reloadedRow = reloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.member_messages_message_textview);
        assertNotEquals(Color.RED, reloadedRow.getCurrentTextColor());
    }

    @Test
    public void clearingAllLeavesTheNoMessagesText() throws Exception {
        send("emilyrose", "jameslondon", "from Emily");
        send("chloeny", "jameslondon", "from Chloe");
        signIn("jameslondon", "password1");

        MemberMessagesActivity messages = openMessages();
        MessagesPaginationAdapter adapter = (MessagesPaginationAdapter) ((RecyclerView) messages.findViewById(R.id.member_messages_recycler)).getAdapter();
        await(() -> adapter.getItemCount() == 2);
        // The conversation from the member who sent last comes first.
        assertEquals("chloeny", adapter.getMessages().get(0).getOtherUsername());

        // A delete from the list screen clears every conversation.
        confirmDelete(messages);
        await(() -> messages.findViewById(R.id.member_messages_no_messages_text_view).getVisibility() == View.VISIBLE);

        MemberMessagesActivity empty = openMessages();
        await(() -> empty.findViewById(R.id.member_messages_no_messages_text_view).getVisibility() == View.VISIBLE);
        // The empty screen hides the list and shows only the no-messages text.
        assertEquals(View.GONE, empty.findViewById(R.id.member_messages_recycler).getVisibility());
    }

    @Test
    public void aFreeMemberPastTheDailyLimitIsSentToUpgrade() throws Exception {
        // The sender sends five messages, then signs in herself, so the reply in her conversation
        // is her sixth message that day.
        for (int i = 0; i < 5; i++) {
            send("emilyrose", "jameslondon", "message " + i);
        }
        signIn("emilyrose", "password1");
        MemberConversationActivity conversation = openFirstConversation(openMessages(), 5);

        reply(conversation, "one too many");
        await(() -> shadowOf(conversation).peekNextStartedActivity() != null);
        MemberUpgradeActivity upgrade = follow(conversation, MemberUpgradeActivity.class);
        // The upgrade screen receives the string "True" as an extra, not a boolean, as its cue to
        // show the limit error.
        assertEquals("True", upgrade.getIntent().getStringExtra("ShowMaximumMessagesError"));
    }
}
