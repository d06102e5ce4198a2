/*
 * Sends broadcast intents to TelephonyToolsImpl and reads what it reports to stubs.Core. start
 * sets the telephony feature before creating instance 7. The tests check joined SMS parts, the
 * states of an incoming call, tracking of outgoing calls only when telephony is missing, and
 * polling that finishes calls found in the fake call_log.
 */
package com.e1c.mobile;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import stubs.CallLogProvider;
import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class TelephonyToolsImplTest {
    Context ctx = RuntimeEnvironment.getApplication();
    CallLogProvider log;

    @Before
    public void setUp() {
        Core.reset();
        // calls is static and persists between tests, so it is cleared before each one.
        TelephonyToolsImpl.calls.clear();
        log = Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
        Robolectric.buildActivity(App.class).setup();
    }

    void start(boolean phone) {
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, phone);
        new TelephonyToolsImpl(7);
    }

    void send(Intent... intents) {
        for (Intent i : intents)
            ctx.sendBroadcast(i);
        ShadowLooper.idleMainLooper();
    }

    static Intent phone(String state, String number) {
        return new Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, state).putExtra(EXTRA_INCOMING_NUMBER, number);
    }

    static Intent out(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    // GSM SMS-DELIVER from 5551234567, UCS-2 text.
    static Intent sms(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int p = 0; p < parts.length; p++) {
            // The last header byte is the text length in bytes, two per UCS-2 character, and each
            // character follows as four hex digits.
            String hex = String.format("00040A815515325476000852101021436500%02X", parts[p].length() * 2);
            for (char c : parts[p].toCharArray())
                hex += String.format("%04X", (int) c);
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            pdus[p] = b;
        }
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", pdus);
    }

    // The journal's calls of one name without their times.
    static String reported(String name) {
        List<Object> r = new ArrayList<>();
        for (Core.Call c : Core.calls(name)) {
            List<Object> a = new ArrayList<>(Arrays.asList(c.args));
            // Removes the time, at index 3 for reportSms and index 2 otherwise, so the
            // expectations do not depend on the clock.
            a.remove(name.equals("reportSms") ? 3 : 2);
            r.add(a);
        }
        return r.toString();
    }

    @Test
    public void smsPartsAreJoined() {
        start(true);
        send(sms("Hel", "lo"));
        assertEquals("[[7, 5551234567, Hello]]", reported("reportSms"));
    }

    @Test
    public void incomingCallIsTrackedToItsEnd() {
        start(true);
        send(phone(EXTRA_STATE_RINGING, "123"), phone(EXTRA_STATE_RINGING, "123"), phone(EXTRA_STATE_OFFHOOK, "123"),
                phone(EXTRA_STATE_IDLE, "123"), phone(EXTRA_STATE_IDLE, "123"));
        // The code goes 0, 3 and 1 for ringing, off-hook and idle, and each repeated state is
        // reported once; the last argument is 1 here and 0 for outgoing calls.
        assertEquals("[[7, 123, 0, 1], [7, 123, 3, 1], [7, 123, 1, 1]]", reported("reportCall"));
        assertEquals(0, TelephonyToolsImpl.calls.size());
    }

    @Test
    public void withoutTelephonyOnlyOutgoingCallsAreTracked() {
        start(false);
        send(sms("Hi"), phone(EXTRA_STATE_RINGING, "123"), out("456"));
        assertEquals("[[7, 456, 2, 0]]", reported("reportCall"));
        assertEquals("[]", reported("reportSms"));
    }

    @Test
    public void pollFinishesCallsFoundInTheLog() {
        start(true);
        send(out("1"), out("2"));
        // Call 1 is logged 400 ms after its start and call 2 401 ms before its start; only call 1
        // is finished, and call 2 stays in the list.
        log.addCall("1", TelephonyToolsImpl.calls.get(0).startTime + 400, 5);
        log.addCall("2", TelephonyToolsImpl.calls.get(1).startTime - 401, 5);
        // Three seconds of looper time let the poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[[7, 1, 2, 0], [7, 2, 2, 0], [7, 1, 1, 0]]", reported("reportCall"));
        assertEquals("2", TelephonyToolsImpl.calls.get(0).number);
    }
}
