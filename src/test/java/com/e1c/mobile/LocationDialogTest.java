/*
 * Checks that TaskRunnable with code 1 shows an alert dialog with the GPS wait title, the settings
 * message and a cancel button. It then checks that clicking the negative button dismisses that
 * dialog.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogTest {
    @Test
    public void waitDialogCancels() {
        App app = Robolectric.buildActivity(App.class).setup().get();
        app.runOnUiThread(new TaskRunnable(1, App.sActivity));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.gps_wait_title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.gps_use_settings), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.gps_cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets any work posted by the click finish before the dialog's
        // state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
