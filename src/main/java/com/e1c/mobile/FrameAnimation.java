package com.e1c.mobile;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.e1c.mobile.anim.AnimationSet;

/**
 * Shows frames[i] on the view while the elapsed time of the cycle is below intervals[i], which
 * AnimationSet.setFrameAnimation has made cumulative. UIView draws currentFrame.
 */
public final class FrameAnimation extends Animation implements AnimationExtension {
    public UIView view;
    public Bitmap[] frames;
    public int[] intervals;
    public Bitmap currentFrame;

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // The interpolator is linear, so this is the elapsed time of the cycle.
        float elapsed = interpolatedTime * getDuration();
        for (int i = 0; i < intervals.length; ++i) {
            if (elapsed < intervals[i] || i == intervals.length - 1) {
                if (currentFrame != frames[i]) {
                    currentFrame = frames[i];
                    view.invalidate();
                }
                break;
            }
        }
    }

    // The core gives a frame animation no id and hears nothing of its end.
    @Override
    public final void setId(long id) {
    }

    @Override
    public final int getFlags() {
        return 0;
    }

    @Override
    public final void onFinished(AnimationSet set, boolean finished) {
    }

    @Override
    public final boolean willChangeTransformationMatrix() {
        return false;
    }

    @Override
    public final boolean willChangeBounds() {
        return false;
    }

    @Override
    public final boolean willChangeAppearance() {
        return true;
    }
}
