/*
 * Checks which screen a push notification opens. A message arriving before signIn must post a
 * notification that carries the message's title and body and launches LoginActivity. The same kind
 * of message after signIn must launch MemberMessagesActivity. Robolectric builds the messaging
 * service, and its shadows expose the posted notifications and the intent saved inside each
 * notification's PendingIntent.
 */
package com.vellano.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.vellano.general.activities.LoginActivity;
import com.vellano.general.activities.MemberMessagesActivity;
import com.vellano.general.helpers.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTestBase {

    @Test
    public void aMessageOpensMessagesForAMemberAndLoginForAGuest() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage(Map.of("title", "New message", "body", "jameslondon sent you a message")));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New message", shadowOf(posted).getContentTitle().toString());
        assertEquals("jameslondon sent you a message", shadowOf(posted).getContentText().toString());
        // getSavedIntent recovers the Intent wrapped by the PendingIntent, so the target activity
        // is compared by class name without launching it.
        assertEquals(LoginActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // cancelAll empties the shadow's list, so get(0) below reads the notification for the
        // second message rather than the guest one.
        notifications.cancelAll();
        signIn("emilyrose", "password1");
        service.onMessageReceived(new RemoteMessage(Map.of("title", "New message", "body", "Hello again")));
        posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MemberMessagesActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
