/*
 * Blends the view's border color from fromColor to toColor frame by frame and hands each blend to
 * IView.setBorderColor rather than to the transformation.
 */
package com.e1c.mobile;

import android.animation.ArgbEvaluator;
import android.view.animation.Transformation;

public final class BorderColorAnimator extends BaseAnimator {
    public final int fromColor;
    public final int toColor;
    public final IView view;
    public int currentColor;

    public BorderColorAnimator(int fromColor, int toColor, IView view) {
        // Kind bit 0x4 is an appearance change only, so neither the matrix nor the bounds are
        // reported as changing.
        super(0x4);
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.view = view;
        currentColor = fromColor;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // currentColor starts at fromColor and after each frame holds the color just set.
        currentColor = (Integer)ArgbEvaluator.getInstance().evaluate(interpolatedTime, fromColor, toColor);
        view.setBorderColor(currentColor);
    }
}
