/*
 * Builds and posts one system notification for each showNotification call, on the "notifications"
 * channel from API 26. Callers get ids from a process-wide counter through nextNotificationId and
 * pass them back in as the id argument. The extras Bundle stores data and base under fixed keys,
 * and the remaining arguments map one to one onto builder setters.
 */
package com.e1c.mobile.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts system notifications. Their extras carry "data" and "base", which
 * PushNotificationService.cancelNotifications reads back.
 */
public class NotificationUtils {
    public static final String CHANNEL_ID = "notifications";

    /**
     * Starts at 0, so the first id handed out is 1; incrementAndGet keeps ids distinct when
     * several threads ask at once.
     */
    private static final AtomicInteger lastNotificationId = new AtomicInteger();

    public static int nextNotificationId() {
        return lastNotificationId.incrementAndGet();
    }

    /**
     * Posting again with an id that is still shown replaces that notification instead of adding
     * one.
     */
    public static void showNotification(Context context, String message, String title, String sound, int badges, String base,
                                        PendingIntent contentIntent, int id, int priority, String data, boolean autoCancel) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        // From API 26 (O) every notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists makes no second channel, so this can run
            // on every post.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Bundle extras = new Bundle();
        extras.putString("data", data);
        extras.putString("base", base);

        // From API 26 the channel's importance governs how the notification is shown, and
        // setPriority only matters below that.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setNumber(badges)
                .setPriority(priority)
                .addExtras(extras);

        // Any non-empty sound turns on the default sound; the string's value is not used beyond
        // that.
        if (sound != null && !sound.isEmpty())
            builder.setDefaults(Notification.DEFAULT_SOUND);

        notificationManager.notify(id, builder.build());
    }

    public static native void NativeProcessNotification(String base, String text, String title, String data, boolean isLocal, boolean fromTap);
}
