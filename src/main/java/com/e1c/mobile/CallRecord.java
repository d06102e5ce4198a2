/*
 * Holds one tracked phone call: its number, start and end times, state, type and the session it
 * reports to. endTime starts equal to startTime, and report() passes the record on only while
 * sessionId is nonzero.
 */
package com.e1c.mobile;

public final class CallRecord {
    public long sessionId;
    public final String number;
    public final long startTime;
    public long endTime;
    public int state;
    public int type;

    public CallRecord(TelephonyToolsImpl telephony, long sessionId, String number, long startTime, int state, int type) {
        this.number = number;
        this.startTime = startTime;
        this.endTime = startTime;
        this.state = state;
        this.type = type;
        this.sessionId = sessionId;
    }

    public void report() {
        if(sessionId != 0){
            TelephonyToolsImpl.reportCall(sessionId, number, endTime, state, type);
        }
    }
}
