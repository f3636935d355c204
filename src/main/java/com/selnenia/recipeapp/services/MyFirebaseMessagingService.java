package com.selnenia.recipeapp.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.selnenia.recipeapp.R;
import com.selnenia.recipeapp.activities.BottomNavigationActivity;
import com.selnenia.recipeapp.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private SharedPreferences mPreferences;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Preferences are loaded here because sendNotification reads and writes the notification
        // counter through this field.
        mPreferences = getSharedPreferences(Utils.PREF_NAME, Context.MODE_PRIVATE);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Data-only messages carry nothing to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        String notification_title = remoteMessage.getNotification().getTitle();
        String notification_body = remoteMessage.getNotification().getBody();

        Log.d(TAG, "title: " + notification_title);
        Log.d(TAG, "body: " + notification_body);

        sendNotification(notification_title, notification_body);
    }

    /**
     * Nothing in this class calls this method.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param notification_title FCM notification title received.
     * @param notification_body FCM notification body received.
     */
    private void sendNotification(String notification_title, String notification_body) {

        Intent intent = new Intent(this, BottomNavigationActivity.class);
        // The extra lets BottomNavigationActivity tell that it was opened from a notification.
        intent.putExtra("notification", "notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is shared by every notification; the intent is not one-shot, so each
        // notification opens the screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id names the channel that is created below before the notification is
        // posted; Android 8 and later show nothing on a channel that does not exist.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notification_title)
                        .setContentText(notification_body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The stored counter gives each notification a new id so later ones do not replace earlier
        // ones; starting from 0, the first notification gets id 1.
        int notification_id = mPreferences.getInt("notification_id", 0);

        // Without a NotificationManager the counter is written back unchanged.
        if (notificationManager != null) {
            notification_id++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            notificationManager.notify(notification_id /* ID of notification */, notificationBuilder.build());
        }

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("notification_id", notification_id);
        editor.apply();
    }
}
