/*
 * Fades the view by interpolating linearly from fromAlpha to toAlpha on each frame and writing the
 * result into the transformation's alpha.
 */
package com.e1c.mobile;

import android.view.animation.Transformation;

/**
 * Fades the view through the transformation's alpha.
 */
public final class AlphaAnimator extends BaseAnimator {
    public float fromAlpha;
    public float currentAlpha;
    public float toAlpha;

    public AlphaAnimator() {
        super(0x1);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from 0 to 1 at interpolatedTime 0.25 gives 0.25, and currentAlpha keeps the last
        // value applied.
        currentAlpha = fromAlpha + (toAlpha - fromAlpha) * interpolatedTime;
        t.setAlpha(currentAlpha);
    }
}
