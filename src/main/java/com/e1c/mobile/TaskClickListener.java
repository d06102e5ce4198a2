package com.e1c.mobile;

import android.content.DialogInterface;

/**
 * Click listener of the dialogs that TaskRunnable shows; mode says which button it serves.
 */
public final class TaskClickListener implements DialogInterface.OnClickListener {
    public final TaskRunnable task;
    public final int mode;

    public TaskClickListener(TaskRunnable task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Mode 2 is the Cancel button of the location wait dialog.
        if (mode == 2)
            dialog.dismiss();
    }
}
