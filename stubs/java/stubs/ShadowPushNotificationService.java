package stubs;

import com.e1c.mobile.PushNotificationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of PushNotificationService. */
@Implements(PushNotificationService.class)
public class ShadowPushNotificationService {
    @Implementation
    protected static void NativeFake() {
        Core.record("NativeFake");
    }

    @Implementation
    protected static void NativeStoreNotification(String base, String text, String title, String data, boolean isLocal) {
        Core.record("NativeStoreNotification", base, text, title, data, isLocal);
    }

    /** True only for pairs that the host part has marked with Core.markNotificationDone. */
    @Implementation
    protected static boolean NativeCheckNotification(String identifier, String base) {
        Core.record("NativeCheckNotification", identifier, base);
        return Core.isNotificationDone(identifier, base);
    }
}
