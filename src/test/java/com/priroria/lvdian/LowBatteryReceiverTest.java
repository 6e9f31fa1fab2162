/*
 * Checks that the low-battery receiver ignores other actions and, on the system's low-battery
 * broadcast, posts one notification on one channel that opens StartActivity. Robolectric's shadow
 * notification manager records what was posted and which channels were created, so the test reads
 * them back instead of looking at a real status bar.
 */
package com.priroria.lvdian;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system's low-battery broadcast posts a notification that opens the app. */
public class LowBatteryReceiverTest extends AppTest {

    @Test
    public void lowBatteryPostsNotificationOtherActionsNothing() {
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        // onReceive is called directly here, which skips any manifest filter, so the receiver
        // itself must drop the battery-okay action.
        new LowBatteryReceiver().onReceive(app(), new Intent(Intent.ACTION_BATTERY_OKAY));
        assertTrue(manager.getAllNotifications().isEmpty());

        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Broadcasts are delivered on the main looper; without idling it, the notification list
        // would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = manager.getAllNotifications();
        assertEquals(1, posted.size());
        // The PendingIntent shadow keeps the intent the notification opens when tapped.
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        List<NotificationChannel> channels = manager.getNotificationChannels();
        assertEquals(1, channels.size());
        assertEquals(app().getString(R.string.low_battery_notification_channel_name),
                channels.get(0).getName().toString());
    }
}
