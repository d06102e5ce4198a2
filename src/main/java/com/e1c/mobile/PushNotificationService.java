/*
 * Manages local notifications and removes shown ones by their data. addLocalNotification schedules
 * an alarm broadcast for a future time, hands the notification straight to native code when the
 * activity is in the foreground, or otherwise shows a system notification that reopens App. Each
 * alarm gets its request code from the counter "lastid" in the "notifications" preferences, and
 * cancelLocalNotifications cancels every code from 0 up to that counter. handleNotificationIntent
 * passes the extras of a local notification intent to native storage. The two cancel methods
 * remove shown notifications whose JSON data holds a given key, and setECSSetting stores four
 * boolean flags in the same preferences file.
 */
package com.e1c.mobile;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.e1c.mobile.common.NotificationUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationService extends NotificationUtils {

    /**
     * Returns without doing anything unless the intent has a non-empty "text" extra and a "local"
     * extra.
     */
    public static void handleNotificationIntent(Intent intent) {
        if (intent == null)
            return;

        final Bundle bundle = intent.getExtras();
        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        final String message = bundle.getString("text");
        if (message == null || message.isEmpty()) {
            return;
        }

        final String title = bundle.getString("title", "");
        final String base = bundle.getString("base", "");
        final String data = bundle.getString("data", "");
        // Only the presence of the extra is checked here; the value passed on comes from
        // getBoolean, which gives false when the extra is not a boolean.
        final boolean local = bundle.get("local") != null;

        if( !local ) {
            return;
        }

        NativeStoreNotification(base, message, title, data, bundle.getBoolean("local"));
    }

    /**
     * Returns null on success and on the early exits for a null context or an empty message or
     * base; only a caught exception yields a message. The timestamp is compared with the current
     * time in milliseconds, and the interval is multiplied by 1000.
     */
    public static String addLocalNotification(Context context, String message, String title, String data, String base, long timestamp, long interval, String sound, int badges)
    {
        String errorMessage = null;
        if (context == null)
            return errorMessage;

        try {
            if (message == null || message.isEmpty())
                return errorMessage;
            if(base == null || base.isEmpty())
                return errorMessage;

            // Used only by the immediate system-notification branch below.
            int notificationId = NotificationUtils.nextNotificationId();
            long currentTime = Calendar.getInstance().getTimeInMillis();

            SharedPreferences sharedPreferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            int lastid = sharedPreferences.getInt("lastid", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Pre-increment: with no stored value, the first call stores and uses 1, so every call
            // gets a new request code.
            editor.putInt("lastid", ++lastid);
            // commit writes synchronously, so the counter is saved before any PendingIntent uses
            // it.
            editor.commit();

            // Only future times are scheduled; a time now or in the past is delivered at once.
            if( timestamp > currentTime ) {
                Intent notificationIntent = new Intent(context, LocalNotificationReceiver.class);

                notificationIntent.putExtra("text", message);
                notificationIntent.putExtra("base", base);

                if( data != null && !data.isEmpty() )
                    notificationIntent.putExtra("data", data);

                if( title != null && !title.isEmpty() )
                    notificationIntent.putExtra("title", title);

                notificationIntent.putExtra("sound", sound);
                notificationIntent.putExtra("badge", badges);

                // cancelLocalNotifications builds an intent with the same class and package, so
                // its PendingIntents match these alarms; extras play no part in that match.
                notificationIntent.setPackage(context.getPackageName());

                // A distinct request code per notification keeps alarms from replacing each other;
                // before API 23 the flags are 0.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, lastid, notificationIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);

                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

                if( interval > 0) {
                    // Example: an interval of 60 repeats every 60000 ms from the first trigger.
                    am.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, 1000 * interval, contentIntent);
                }
                else {
                    am.set(AlarmManager.RTC_WAKEUP,timestamp,contentIntent);
                }
            } else if(App.sActivity.isForeground) {
                // In the foreground the notification goes straight to native code and no system
                // notification is shown.
                NativeProcessNotification(base, message, title, data, true, false);
            } else {
                Intent intent = new Intent(context, App.class);
                // SINGLE_TOP lets an App instance already on top receive the intent instead of a
                // new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // This extra is what handleNotificationIntent checks for when the intent comes
                // back.
                intent.putExtra("local", true);

                intent.putExtra("text", message);
                intent.putExtra("base", base);

                if( data != null && !data.isEmpty() )
                    intent.putExtra("data", data);

                if( title != null && !title.isEmpty() )
                    intent.putExtra("title", title);

                intent.putExtra("sound", sound);
                intent.putExtra("badge", badges);

                PendingIntent contentIntent = PendingIntent.getActivity(context, lastid,
                        intent, Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0);

                NotificationUtils.showNotification(context, message, title, sound, badges, base, contentIntent, notificationId, Notification.PRIORITY_HIGH, data, true);
            }

        } catch( Exception ex ) {
            errorMessage = ex.getLocalizedMessage();
        }

        return errorMessage;
    }

    public static void cancelLocalNotifications(Context context)
    {
        if (context == null)
            return;

        SharedPreferences sharedPreferences = context.getSharedPreferences( "notifications", Context.MODE_PRIVATE );
        // Read before the key is removed. The loop then covers every request code from 0 to
        // lastid, cancels both the alarm and the PendingIntent, and the next add starts again at
        // 1.
        int lastid = sharedPreferences.getInt( "lastid" , 0 );

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove( "lastid" );
        editor.commit();

        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent notificationIntent = new Intent(context, LocalNotificationReceiver.class);
        notificationIntent.setPackage( context.getPackageName() );

        for( int id = 0; id <= lastid; id++ ) {
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, notificationIntent,
                    Build.VERSION.SDK_INT>=Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : 0 );
            am.cancel(contentIntent);
            contentIntent.cancel();
        }
    }

    public static void cancelNotifications(Context context, String key, String value) {
        if (context == null)
            return;

        // getActiveNotifications exists only from API 23, so on older versions nothing is
        // cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

            for (StatusBarNotification activeNotification : activeNotifications) {
                Notification noti = activeNotification.getNotification();
                Bundle extras = noti.extras;
                // Only notifications whose "data" extra holds a JSON object are considered; text
                // that is not JSON is skipped through the ignored exception.
                final String extra = extras.getString("data");

                if (extra == null) {
                    continue;
                }

                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (!jsonObject.has(key)) {
                        continue;
                    }

                    // getString turns non-string values into text, so data {"id":5} matches the
                    // value "5".
                    String item = jsonObject.getString(key);

                    if (item.equals(value)) {
                        notificationManager.cancel(activeNotification.getId());
                    }

                } catch (JSONException ignored) {
                }
            }
        }
    }

    public static void cancelNotificationsWithCheck(Context context, String key) {
        if (context == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

            for (StatusBarNotification activeNotification : activeNotifications) {
                Notification noti = activeNotification.getNotification();
                Bundle extras = noti.extras;
                final String extra = extras.getString("data");
                final String base = extras.getString("base", "");

                if (extra == null) {
                    continue;
                }

                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (!jsonObject.has(key)) {
                        continue;
                    }

                    String item = jsonObject.getString(key);

                    // Native code decides for each item and its notification's base, which is
                    // empty if the notification has none, whether to cancel.
                    if (NativeCheckNotification(item, base)) {
                        notificationManager.cancel(activeNotification.getId());
                    }
                }
                catch (JSONException ignored) {
                }
            }
        }
    }

    public static void setECSSetting(int setting, boolean trigger){
        SharedPreferences sharedPreferences = App.sActivity.getApplicationContext().getSharedPreferences("notifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Settings 0 to 3 map to their keys; any other value commits an editor with no changes.
        switch (setting) {
            case 0: // notification sound
                editor.putBoolean("ecsntfsound", trigger);
                break;
            case 1: // notification vibration
                editor.putBoolean("ecsntfvibro", trigger);
                break;
            case 2: // video call sound
                editor.putBoolean("ecsvideosound", trigger);
                break;
            case 3: // video call vibration
                editor.putBoolean("ecsvideovibro", trigger);
                break;
        }

        editor.commit();
    }

    public static native void NativeFake();
    public static native void NativeStoreNotification(String base, String text, String title, String data, boolean isLocal);
    public static native boolean NativeCheckNotification(String identifier, String base);
}
