package com.e1c.mobile;

import android.view.View;
import android.view.animation.Transformation;

/**
 * Rotates the view about its centre through the transformation's matrix. AnimationSet has moved
 * the view's own rotation aside, so the matrix carries all of it.
 */
public final class RotationAnimator extends BaseAnimator {
    public float fromRotation;
    public float currentRotation;
    public float toRotation;
    /** Multiplies the applied angle. */
    public float factor;
    public IView view;

    public RotationAnimator() {
        super(0x20);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        currentRotation = fromRotation + (toRotation - fromRotation) * interpolatedTime;
        View v = (View)view;
        t.getMatrix().setRotate(currentRotation * factor, v.getWidth() / 2f, v.getHeight() / 2f);
    }
}
