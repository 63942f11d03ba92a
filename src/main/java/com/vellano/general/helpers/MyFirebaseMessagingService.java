/*
 * Turns each incoming Firebase message into a system notification. The title and body come from
 * the message's "title" and "body" data keys. Tapping the notification opens
 * MemberMessagesActivity when a "Username" value is stored in the "SharedPreferences" preferences
 * file, and LoginActivity otherwise. On Android O and later the notification is posted to a
 * "Default" channel, which is created for each message before posting, and every notification gets
 * a random id.
 */
package com.vellano.general.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.vellano.general.R;
import com.vellano.general.activities.LoginActivity;
import com.vellano.general.activities.MemberMessagesActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    String ADMIN_CHANNEL_ID;
    NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        SharedPreferences sharedPreferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        Intent intent;
        // A stored username counts as a signed-in user; a missing key returns null and sends the
        // tap to the login screen.
        if ((sharedPreferences != null) && (sharedPreferences.getString("Username", null) != null)) {
            intent = new Intent(this, MemberMessagesActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity forward and
        // closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is used there; older versions use FLAG_UPDATE_CURRENT, which refreshes the extras of a
        // matching existing PendingIntent. Every notification shares request code 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Random rand = new Random();
        // An id from 0 to 59999 lets separate notifications stack instead of replacing each other,
        // though two messages that draw the same id leave only the later one shown.
        int notificationId = rand.nextInt(60000);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder's channel id "Default" matches the channel created below, which
        // notifications need on Android O and later; a missing data key leaves that text null.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Default")
                .setSmallIcon(R.drawable.ic_push_notification)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentText(remoteMessage.getData().get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //First a checking if its running on Oreo or higher, if yes it will create a new notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name and description and
            // keeps the user's settings for it.
            NotificationChannel channel = new NotificationChannel("Default", "Default channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Priority matters only before Android O; from O onward the channel's importance decides
        // instead.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notificationBuilder.setVibrate(new long[0]);
        }
        //Finally send the notification with ID and builder
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels(){
        CharSequence adminChannelName = "channel name";
        String adminChannelDescription = "channel description";
        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (notificationManager != null) notificationManager.createNotificationChannel(adminChannel);
    }
}
