package com.e1c.mobile;

import android.view.View;
import android.view.animation.Transformation;

/**
 * Scales the view about its centre through the transformation's matrix. AnimationSet has moved
 * the view's own scale aside, so the matrix carries all of it.
 */
public final class ScaleAnimator extends BaseAnimator {
    public float fromX;
    public float currentX;
    public float toX;
    public float fromY;
    public float currentY;
    public float toY;
    /** Multiplies the applied scale. */
    public float factor;
    public IView view;

    public ScaleAnimator() {
        super(0x40);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        currentX = fromX + (toX - fromX) * interpolatedTime;
        currentY = fromY + (toY - fromY) * interpolatedTime;
        View v = (View)view;
        t.getMatrix().setScale(currentX * factor, currentY * factor, v.getWidth() / 2f, v.getHeight() / 2f);
    }
}
