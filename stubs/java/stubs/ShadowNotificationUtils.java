/*
 * Only records the native call in Core's journal.
 */
package stubs;

import com.e1c.mobile.common.NotificationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of NotificationUtils. */
@Implements(NotificationUtils.class)
public class ShadowNotificationUtils {
    @Implementation
    protected static void NativeProcessNotification(String base, String text, String title, String data, boolean isLocal, boolean fromTap) {
        Core.record("NativeProcessNotification", base, text, title, data, isLocal, fromTap);
    }
}
