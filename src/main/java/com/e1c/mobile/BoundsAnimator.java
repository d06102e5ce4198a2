/*
 * Moves all four edges of the view's bounds from their from values to their to values on each
 * frame and passes them to IView.setBounds; the transformation itself stays untouched.
 */
package com.e1c.mobile;

import android.view.animation.Transformation;

public final class BoundsAnimator extends BaseAnimator {
    public float fromLeft;
    public float fromTop;
    public float fromRight;
    public float fromBottom;
    public float currentLeft;
    public float currentTop;
    public float currentRight;
    public float currentBottom;
    public float toLeft;
    public float toTop;
    public float toRight;
    public float toBottom;
    public IView view;

    public BoundsAnimator() {
        // Kind bit 0x8 makes willChangeBounds true but leaves willChangeTransformationMatrix and
        // willChangeAppearance false.
        super(0x8);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // Each edge is interpolated on its own: left going from 0 to 100 at 0.3 gives 30, so the
        // size can change while the view moves.
        currentLeft = fromLeft + (toLeft - fromLeft) * interpolatedTime;
        currentTop = fromTop + (toTop - fromTop) * interpolatedTime;
        currentRight = fromRight + (toRight - fromRight) * interpolatedTime;
        currentBottom = fromBottom + (toBottom - fromBottom) * interpolatedTime;
        view.setBounds(currentLeft, currentTop, currentRight, currentBottom);
    }
}
