package com.e1c.mobile;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;

/**
 * The listener of a panel animation: when it ends, TaskRunnable 6 lays the panel out and
 * refreshes it on the main thread.
 */
public final class AnimationHolder implements Animation.AnimationListener {
    public final AnimTarget panel;

    public AnimationHolder(AnimTarget panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(6, this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
