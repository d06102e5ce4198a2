package com.e1c.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;

/**
 * The activity Android starts. Native code reaches the running instance through sActivity.
 */
public class App extends Activity {
    public static App sActivity;
    public boolean isForeground;

    /**
     * The part of ActionMode.Callback2 that ActionModeHandler implements.
     */
    public interface IActionModeCallback2 {
        void onGetContentRect(ActionMode mode, View view, Rect outRect);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // A tapped local notification starts the activity with its extras.
        PushNotificationService.handleNotificationIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        PushNotificationService.handleNotificationIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }
}
