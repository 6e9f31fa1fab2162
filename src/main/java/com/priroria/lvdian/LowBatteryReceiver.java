/*
 * Reacts to the system low-battery broadcast by posting a high-priority notification that opens
 * StartActivity when tapped. onReceive builds the notification first. On Android 8.0 and later it
 * then registers the channel through createNotificationChannel before calling notify, so the
 * channel exists by the time the notification is posted. The notification and its channel share
 * the one channel id constant.
 */
package com.priroria.lvdian;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class LowBatteryReceiver extends BroadcastReceiver {

    /**
     * Notification channel id for low battery notifications
     */
    private static final String LOW_BATTERY_NOTIFICATION_CHANNEL_ID = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored, so nothing is posted unless the broadcast is
        // ACTION_BATTERY_LOW.
        if (!Intent.ACTION_BATTERY_LOW.equals(action)) { return;}


        Intent notificationIntent = new Intent(context, StartActivity.class);
        // If StartActivity is already in the task, the activities above it are closed when the
        // notification is tapped.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once; request code 1 tells it apart
        // from other activity PendingIntents of the app.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Notification notification = new NotificationCompat.Builder(context, LOW_BATTERY_NOTIFICATION_CHANNEL_ID)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(context);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means a later low-battery broadcast replaces the earlier notification
        // instead of adding a second one.
        manager.notify(1, notification);
    }

    /**
     * Creates a notification channel, used for showing notifications on Android 8.0 Oreo (and above).
     */
    private void createNotificationChannel(Context context) {
        String channelName = context.getString(R.string.low_battery_notification_channel_name);
        NotificationChannel channel = new NotificationChannel(
                LOW_BATTERY_NOTIFICATION_CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

}
