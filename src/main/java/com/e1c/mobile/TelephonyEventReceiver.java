/*
 * Turns system SMS and call broadcasts into reports through TelephonyToolsImpl, chosen by mode.
 * Mode 0 joins the bodies of an incoming SMS's PDUs and reports them with the first part's sender.
 * Other modes track calls in the shared TelephonyToolsImpl.calls collection: an outgoing-call
 * broadcast adds a record, ringing adds an incoming one, off-hook answers a ringing one, and idle
 * finishes the one whose number matches.
 */
package com.e1c.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.Iterator;

public final class TelephonyEventReceiver extends BroadcastReceiver {
    public final int mode;
    public final TelephonyToolsImpl telephony;

    public TelephonyEventReceiver(TelephonyToolsImpl telephony, int mode) {
        this.mode = mode;
        this.telephony = telephony;
    }

    public void onReceive(Context context, Intent intent)
    {
        long time;
        String action;
        CallRecord cr;
        BaseBundle extras;
        String state;

        switch (mode) {
            case 0:
                if (TelephonyToolsImpl.supportTelephony()) {
                    BaseBundle b = intent.getExtras();
                    if (b != null) {
                        Object[] pdus = (Object[]) b.get("pdus");
                        // A missing or empty pdus array reports nothing, which also keeps sms[0]
                        // below in range.
                        if ((pdus != null) && (pdus.length != 0)) {
                            SmsMessage[] sms = new SmsMessage[pdus.length];
                            StringBuilder sb = new StringBuilder();
                            // Each PDU is one part of a possibly multipart message, and the bodies
                            // are appended in array order.
                            for(int i = 0; i < pdus.length; i++) {
                                sms[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                                sb.append(sms[i].getMessageBody());
                            }
                            // Собственно само сообщение хранится в sb.
                            String senderNumber = sms[0].getOriginatingAddress();
                            // With a zero handle the message is parsed but not reported.
                            if (telephony.handle != 0)
                                TelephonyToolsImpl.reportSms(telephony.handle, senderNumber, sb.toString(), (new Date()).getTime());
                        }
                    }
                }
                break;
            default:
                // One epoch-millisecond timestamp, taken first, serves as the start, answer or end
                // time for whichever branch runs.
                time = (new Date()).getTime();

                action = intent.getAction();
                extras = intent.getExtras();
                if ((action == null) || (extras == null))
                    break;

                // Outgoing calls are handled before the telephony-support check, so they are
                // recorded even when supportTelephony() is false. They start in state 2 with type
                // 0.
                if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

                    cr = new CallRecord(telephony, telephony.handle, extras.getString(Intent.EXTRA_PHONE_NUMBER), time, 2, 0);
                    TelephonyToolsImpl.calls.add(cr);
                    cr.report();

                    break;
                }

                if (!TelephonyToolsImpl.supportTelephony())
                    break;

                if (!action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
                    break;

                state = extras.getString(TelephonyManager.EXTRA_STATE);
                String incoming_number = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (state == null)
                    break;

                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                    // A missing or empty number adds nothing. A number already tracked returns
                    // early, so repeated ringing broadcasts for one call create only one record.
                    if ((incoming_number != null) && !incoming_number.isEmpty()) {
                        Iterator<CallRecord> it = TelephonyToolsImpl.calls.iterator();
                        while (it.hasNext()) {
                            cr = it.next();
                            if (cr.number.equals(incoming_number))
                                return;
                        }
                        // New incoming records start in state 0 with type 1, the state that the
                        // off-hook branch looks for.
                        cr = new CallRecord(telephony, telephony.handle, incoming_number, time, 0, 1);
                        TelephonyToolsImpl.calls.add(cr);
                        cr.report();
                    }

                    break;
                }

                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // With a number, only a state-0 record for that number is answered, and the
                    // first match wins.
                    if ((incoming_number != null) && !incoming_number.isEmpty()) {
                        for (Iterator<CallRecord> it = TelephonyToolsImpl.calls.iterator(); it.hasNext();) {
                            cr = it.next();
                            if (cr.number.equals(incoming_number) && (cr.state == 0)) {
                                TelephonyToolsImpl.answerCall(cr, time);
                                break;
                            }
                        }
                        break;
                    }

                    // Without a number, the first state-0 record the iterator yields is answered,
                    // whichever number it has.
                    for (Iterator<CallRecord> it = TelephonyToolsImpl.calls.iterator(); it.hasNext();) {
                        cr = it.next();
                        if (cr.state == 0) {
                            TelephonyToolsImpl.answerCall(cr, time);
                            break;
                        }
                    }

                    break;
                }

                if (!state.equals(TelephonyManager.EXTRA_STATE_IDLE))
                    break;

                // Idle without a number finishes nothing here. Records left open can still be
                // finished by the call-log poll in TaskRunnable mode 0.
                if ((incoming_number == null) || incoming_number.isEmpty())
                    break;

                // The first record with the number is finished whatever its state, with endTime
                // set to this broadcast's time.
                for (Iterator<CallRecord> it = TelephonyToolsImpl.calls.iterator(); it.hasNext();) {
                    cr = it.next();
                    if (cr.number.equals(incoming_number)) {
                        cr.endTime = time;
                        TelephonyToolsImpl.finishCall(cr);
                        break;
                    }
                }

                break;
        }
    }
}
