/*
 * Static helpers that read two platform facts: the running API level and the display's size in
 * pixels.
 */
package com.e1c.mobile;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

public final class Utils {
    private Utils() {}

    public static int getAndroidVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The display's size in pixels.
     */
    public static Point getScreenSize() {
        // Resources.getSystem needs no Context, so this works before any activity exists.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
