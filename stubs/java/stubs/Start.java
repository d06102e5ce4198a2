package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.e1c.mobile.App;
import com.e1c.mobile.PushNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): launches App under Robolectric as Android does, plays the core's part in
 * posting a local notification while App is in the background, taps it, and prints what the
 * core's stand-in received at each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        Core.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<App> controller = Robolectric.buildActivity(App.class, launch).setup();
        App app = controller.get();
        System.out.println("Plain launch, the core received: " + Core.calls());

        controller.pause().stop();
        PushNotificationService.addLocalNotification(app, "Meeting at 10:00", "Reminder", "{\"id\":\"42\"}", "Demo",
                System.currentTimeMillis() - 1000, 0, "default", 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        System.out.println("Shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + ": "
                + shown.extras.getString(Notification.EXTRA_TEXT));

        shown.contentIntent.send();
        Intent tapped = shadowOf(app.getApplication()).getNextStartedActivity();
        controller.newIntent(tapped).restart().resume();
        System.out.println("After the tap, the core received: " + Core.calls());
    }
}
