package com.e1c.mobile;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's telephony session: tracks calls and SMS through broadcasts and polls the call log for
 * the end of tracked calls.
 */
public final class TelephonyToolsImpl {
    public long handle;
    public Handler handler = new Handler(Looper.getMainLooper());
    // Calls in progress, touched only on the main thread.
    public static List<CallRecord> calls = new ArrayList<CallRecord>();

    public TelephonyToolsImpl(long handle) {
        this.handle = handle;
        App.sActivity.registerReceiver(new TelephonyEventReceiver(this, 0), new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        App.sActivity.registerReceiver(new TelephonyEventReceiver(this, 1), filter);
        // Starts the call-log poll, which reposts itself every second.
        handler.post(new TaskRunnable(0, this));
    }

    public static boolean supportTelephony() {
        return App.sActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static native void reportCall(long session, String number, long time, int state, int type);

    public static native void reportSms(long handle, String number, String text, long time);

    /** Marks the call answered (state 3) and reports it with the time of answering. */
    public static void answerCall(CallRecord record, long time) {
        record.state = 3;
        if (record.sessionId != 0)
            reportCall(record.sessionId, record.number, time, record.state, record.type);
    }

    /** Stops tracking the call; TaskRunnable mode 5 then reports its end. */
    public static void finishCall(CallRecord record) {
        calls.remove(record);
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(5, record));
    }
}
