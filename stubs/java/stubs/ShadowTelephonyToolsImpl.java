/*
 * Only records each native report in Core's journal; nothing else.
 */
package stubs;

import com.e1c.mobile.TelephonyToolsImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the native core's side of TelephonyToolsImpl. */
@Implements(TelephonyToolsImpl.class)
public class ShadowTelephonyToolsImpl {
    @Implementation
    protected static void reportCall(long session, String number, long time, int state, int type) {
        Core.record("reportCall", session, number, time, state, type);
    }

    @Implementation
    protected static void reportSms(long handle, String number, String text, long time) {
        Core.record("reportSms", handle, number, text, time);
    }
}
