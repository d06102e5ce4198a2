/*
 * Moves the view from (fromX, fromY) to (toX, toY) on each frame through IView.setPosition.
 */
package com.e1c.mobile;

import android.view.animation.Transformation;

public final class PositionAnimator extends BaseAnimator {
    public float fromX;
    public float currentX;
    public float toX;
    public float fromY;
    public float currentY;
    public float toY;
    public IView view;

    public PositionAnimator() {
        // Kind bit 0x10 counts only as a bounds change.
        super(0x10);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // Going from x 10 to 50 at 0.5 gives 30; x and y share the same progress, so the view
        // travels in a straight line.
        currentX = fromX + (toX - fromX) * interpolatedTime;
        currentY = fromY + (toY - fromY) * interpolatedTime;
        view.setPosition(currentX, currentY);
    }
}
