/*
 * Performs one task on a target object chosen by mode, and the no-argument constructor selects
 * mode 5. Mode 0 polls the call log for the tracked calls and reposts itself every second. The
 * other modes are one-shot steps for a dialog, the camera preview, video recording, camera result
 * delivery, call reporting and panel layout.
 */
package com.e1c.mobile;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;

import java.util.Date;
import java.util.Iterator;

public final class TaskRunnable implements Runnable {
    public Object target;
    public final int mode;

    public TaskRunnable() {
        mode = 5;
    }

    public TaskRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    public void run()
    {
        AnimTarget at;
        CaptureActivity capAc;
        CallRecord cr;
        TelephonyToolsImpl tt;

        switch (mode) {
            case 0:
                tt = (TelephonyToolsImpl)target;

                // Each pass stops at the first record with a matching log entry, so at most one
                // call is finished per pass.
                Iterator<CallRecord> it = TelephonyToolsImpl.calls.iterator();
                while(it.hasNext()){
                    CallRecord callRecord = it.next();

                    // Look up the latest call log entry for this number.
                    String[] projection = {"date", "duration"};
                    Cursor cursor;
                    // From API 30 the query uses Bundle arguments, with the number as the SQL
                    // selection's argument; the sort is descending, so with limit 1 only the
                    // newest entry comes back. Older APIs get the same through "date DESC LIMIT 1".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Bundle queryArgs = new Bundle();
                        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "(number=?)");
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, new String[]{String.valueOf(callRecord.number)});
                        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{"date"});
                        queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                        cursor = App.sActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, queryArgs, null);
                    } else {
                        String selection = "(number=?)";
                        String manufacturer = Build.MANUFACTURER;
                        // On Samsung builds the selection also requires logtype '100'. The check
                        // accepts either capitalization of the manufacturer's first letter.
                        if (manufacturer.contains("samsung") || manufacturer.contains("Samsung"))
                            selection = selection + " AND logtype='100'";
                        cursor = App.sActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, selection, new String[]{String.valueOf(callRecord.number)}, "date DESC LIMIT 1");
                    }

                    // duration stays -1 when the cursor is null or empty, or when the entry is too
                    // far off. Any other value, including 0, finishes the call.
                    int duration;
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The date column and startTime are both epoch milliseconds, so an
                            // entry 250 ms after the start matches, while one 500 ms off gives -1.
                            long date = cursor.getLong(cursor.getColumnIndex("date"));
                            duration = cursor.getInt(cursor.getColumnIndex("duration"));
                            // An entry too far from the call start belongs to another call.
                            if (Math.abs(date - callRecord.startTime) > 400L)
                                duration = -1;
                        } else {
                            duration = -1;
                        }
                        cursor.close();
                    } else {
                        duration = -1;
                    }

                    if (duration != -1) {
                        // The end time is taken now, when the log entry shows up, not derived from
                        // the logged duration.
                        callRecord.endTime = (new Date()).getTime();
                        TelephonyToolsImpl.finishCall(callRecord);
                        break;
                    }
                }

                // Reposted on every run, whether or not a call was finished, so polling repeats
                // every 1000 ms.
                tt.handler.postDelayed(this, 1000);
                break;
            case 1:
                App ac = (App)target;
                AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                // The dialog offers only a cancel button, handled by a TaskClickListener built
                // with this runnable and code 2.
                AlertDialog settingsDialog = builder.setTitle(R.string.gps_wait_title).setMessage(R.string.gps_use_settings).setNegativeButton(R.string.gps_cancel, new TaskClickListener(this, 2)).create();
                settingsDialog.show();
                break;
            case 2:
                CameraHolder ch = (CameraHolder)target;

                CameraNewImpl cn = ch.camera;
                // Resizing needs both an open camera device and an available texture surface, and
                // it reapplies the stored preview width and height.
                if (cn.cameraDevice != null) {
                    if (cn.textureView.isAvailable()) {
                        cn.textureView.updatePreviewSize(cn.textureView.previewWidth, cn.textureView.previewHeight);
                    }
                }
                break;
            case 3:
                // Запуск работы таймера после старта видео-записи.
                capAc = ((CaptureHolder)target).session.activity;
                capAc.recording = true;

                capAc.recorder.start();

                // The record button gets its listener only after the recorder has started.
                capAc.recordButton.setOnClickListener(capAc);
                capAc.chronometer.setBase(SystemClock.elapsedRealtime());
                capAc.chronometer.start();
                break;
            case 4:
                CameraOldImpl co = (CameraOldImpl)target;
                co.callback.deliver(co.pendingResult);
                break;
            case 5:
                cr = (CallRecord)target;
                // A zero sessionId skips straight to clearing target. A record already in state 1
                // exits without clearing, so this path reports a record at most once.
                if (cr.sessionId != 0) {
                    if (cr.state == 1)
                        break;
                    cr.state = 1;
                    cr.report();
                }
                target = null;
                break;
            case 6:
                AnimationHolder anm = (AnimationHolder)target;
                anm.panel.applyLayout();
                anm.panel.refreshContent();
                break;
            default:
                at = (AnimTarget)target;
                at.applyLayout();
                at.refreshContent();
                // Unlike mode 6, which reaches the panel through an AnimationHolder, this case
                // also restores full opacity.
                at.panelView.setAlpha(1.f);
                break;
        }
    }
}
