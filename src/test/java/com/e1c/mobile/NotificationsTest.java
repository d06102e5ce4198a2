/*
 * Exercises PushNotificationService's local notifications against Robolectric's alarm and
 * notification shadows, with stubs.Core recording native calls. A future time schedules an alarm.
 * A due time goes to Core while the activity is resumed, and is shown as a notification once the
 * controller has paused it. Other tests cover tapping a notification, cancelling by data key,
 * cancelling checked through Core, and which setting numbers are stored.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    ActivityController<App> controller;
    App app;
    NotificationManager manager;
    ShadowAlarmManager alarms;
    /**
     * Taken once per test instance, so every add in a test uses the same clock: now + 60000 is a
     * minute ahead, and now itself is due.
     */
    final long now = Calendar.getInstance().getTimeInMillis();

    @Before
    public void setUp() {
        Core.reset();
        controller = Robolectric.buildActivity(App.class).setup();
        app = controller.get();
        manager = app.getSystemService(NotificationManager.class);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * Fixes the title to "Title", with an empty last text argument and 0 as the last argument, and
     * returns addLocalNotification's result, which is null for the one-shot alarm.
     */
    String add(String text, String base, String data, long time, long interval) {
        return PushNotificationService.addLocalNotification(app, text, "Title", data, base, time, interval, "", 0);
    }

    String shownTexts() {
        TreeSet<String> texts = new TreeSet<>();
        // The TreeSet sorts the texts and drops duplicates, so the joined string does not depend
        // on the shadow's notification order.
        for (Notification n : shadowOf(manager).getAllNotifications())
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        return String.join(" ", texts);
    }

    @Test
    public void alarmIsScheduledAndShownWhenItFires() {
        assertNull(add("Once", "B", "{\"k\":\"1\"}", now + 60000, 0));
        add("Repeated", "B", null, now + 60000, 60);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(0, scheduled.get(0).getIntervalMs());
        // The interval of 60 passed to add becomes 60000 ms, so that argument is in seconds.
        assertEquals(60000, scheduled.get(1).getIntervalMs());
        assertEquals("", shownTexts());

        // Once the activity is paused, the fired alarm shows a notification instead of calling
        // Core.
        controller.pause();
        alarms.fireAlarm(scheduled.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Once", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("{\"k\":\"1\"}", shown.extras.getString("data"));

        PushNotificationService.cancelLocalNotifications(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dueNotificationReachesCoreOrIsShownAndTapped() throws Exception {
        // Of these three due notifications, only the one with both a text and a base reaches Core;
        // an empty text or an empty base gives no call and nothing shown.
        add("", "B", null, now, 0);
        add("Text", "", null, now, 0);
        add("Now", "B", "d", now, 0);
        assertEquals("[NativeProcessNotification(B, Now, Title, d, true, false)]", Core.calls().toString());
        assertEquals("", shownTexts());

        controller.pause();
        add("Later", "B", "d", now, 0);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Later", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts App. Delivering that intent and resuming stores the
        // notification in Core, while a plain intent with only a text extra adds no call.
        shown.contentIntent.send();
        Intent tapped = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(App.class.getName(), tapped.getComponent().getClassName());
        controller.newIntent(tapped).resume();
        assertEquals("NativeStoreNotification(B, Later, Title, d, true)", Core.calls().get(1).toString());
        controller.newIntent(new Intent().putExtra("text", "Plain"));
        assertEquals(2, Core.calls().size());
    }

    @Test
    public void cancelsShownNotificationsByData() {
        controller.pause();
        // Each notification's data is also its text, so shownTexts shows which remain: only
        // {"k":"1"} goes, not {"j":"1"} and not the non-JSON k:1.
        for (String data : new String[]{"{\"k\":\"1\"}", "{\"k\":\"2\"}", "{\"k\":\"3\"}", "{\"j\":\"1\"}", "k:1"})
            add(data, "B", data, now, 0);
        PushNotificationService.cancelNotifications(app, "k", "1");
        assertEquals("k:1 {\"j\":\"1\"} {\"k\":\"2\"} {\"k\":\"3\"}", shownTexts());

        // With 3 marked done for base B, the checked cancel removes only {"k":"3"}, and Core is
        // asked twice.
        Core.markNotificationDone("3", "B");
        PushNotificationService.cancelNotificationsWithCheck(app, "k");
        assertEquals("k:1 {\"j\":\"1\"} {\"k\":\"2\"}", shownTexts());
        assertEquals(2, Core.calls("NativeCheckNotification").size());
    }

    @Test
    public void storesOnlyKnownSettings() {
        String[] keys = {"ecsntfsound", "ecsntfvibro", "ecsvideosound", "ecsvideovibro"};
        // All five setting numbers from 0 to 4 are set, yet only the four listed keys are stored,
        // so one number is ignored.
        for (int setting = 0; setting <= 4; setting++)
            PushNotificationService.setECSSetting(setting, true);
        SharedPreferences preferences = app.getSharedPreferences("notifications", 0);
        for (String key : keys)
            assertTrue(preferences.getBoolean(key, false));
        assertEquals(keys.length, preferences.getAll().size());
    }
}
