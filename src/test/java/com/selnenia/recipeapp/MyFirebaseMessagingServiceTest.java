/*
 * Checks how MyFirebaseMessagingService turns a received message into a notification, reading what
 * was posted through Robolectric's shadow NotificationManager. setUp creates the service and keeps
 * its NotificationManager. The message helper builds a RemoteMessage with a fixed sender, one data
 * entry and a notification payload holding the given title and body. One test sends two messages
 * and checks the ids, texts, channel and the intent each notification opens. The other passes no
 * payload and expects nothing to be posted.
 */
package com.selnenia.recipeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.selnenia.recipeapp.activities.BottomNavigationActivity;
import com.selnenia.recipeapp.services.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // setupService also runs onCreate, so the service is ready before onMessageReceived is
        // called on it directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static RemoteMessage message(String title, String body) {
        return new RemoteMessage("sender", Collections.singletonMap("recipe", "1"),
                new RemoteMessage.Notification(title, body));
    }

    @Test
    public void aNotificationOpensTheMainScreenAndTheNextGetsTheNextId() throws Exception {
        service.onMessageReceived(message("Eid Mubarak", "New recipes are in"));
        ShadowNotificationManager shadow = shadowOf(notificationManager);
        assertEquals(1, shadow.size());
        // Notifications are looked up by id: the first message is expected to get id 1 and the
        // second id 2.
        Notification notification = shadow.getNotification(1);
        assertEquals("Eid Mubarak", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New recipes are in", notification.extras.getString(Notification.EXTRA_TEXT));
        String channelId = service.getString(R.string.default_notification_channel_id);
        assertEquals(channelId, notification.getChannelId());
        // The channel must both be named on the notification and exist on the manager, so the
        // service has to create it.
        assertNotNull(notificationManager.getNotificationChannel(channelId));

        // getSavedIntent reads the Intent wrapped in the PendingIntent, which is what a tap on the
        // notification would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BottomNavigationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("notification", intent.getStringExtra("notification"));

        service.onMessageReceived(message("Second", "Another"));
        assertEquals(2, shadow.size());
        assertEquals("Second", shadow.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
        // Both PendingIntents are fired to show that sending them does not throw; nothing else
        // about them is checked.
        notification.contentIntent.send();
        shadow.getNotification(2).contentIntent.send();
    }

    @Test
    public void aDataOnlyMessageShowsNothing() {
        // With a data payload and no notification payload, no notification is posted.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("recipe", "1"), null));
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
