package com.e1c.mobile;

import android.os.SystemClock;

/**
 * Takes the view's scale from its current value to targetScale about the focus point, one step a
 * frame, over DURATION milliseconds.
 */
public final class ZoomAnimation implements Runnable {
    public static final long DURATION = 200;

    public final ZoomImageView view;
    public final float startScale;
    public final float targetScale;
    public final float focusX;
    public final float focusY;
    public final boolean fix;
    public final long startTime;

    public ZoomAnimation(ZoomImageView view, float targetScale, float focusX, float focusY, boolean fix) {
        this.view = view;
        this.startScale = view.currentScale;
        this.targetScale = targetScale;
        this.focusX = focusX;
        this.focusY = focusY;
        this.fix = fix;
        this.startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run() {
        float t = Math.min(1.0F, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
        // The factor takes the scale to the value linearly interpolated at t.
        view.scaleImage((startScale + (targetScale - startScale) * t) / view.currentScale, focusX, focusY, fix);
        view.setImageMatrix(view.matrix);
        if (t < 1.0F)
            view.postOnAnimation(this);
    }
}
