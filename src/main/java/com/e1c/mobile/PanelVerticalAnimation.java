/*
 * Animates a panel's height between two sizes. For panels that expand upward, it also moves the
 * panel each frame and then calls AnimTarget.syncPosition.
 */
package com.e1c.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PanelVerticalAnimation extends Animation {
    public final int mode;
    public final AnimTarget panel;
    public final int startSize;
    public final int endSize;
    public final float targetY;

    public PanelVerticalAnimation(AnimTarget panel, int startSize, int endSize, float targetY, int mode) {
        this.mode = mode;
        this.panel = panel;
        this.startSize = startSize;
        this.endSize = endSize;
        this.targetY = targetY;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // The height runs from endSize at time 0 to startSize at time 1, and the width stays as
        // laid out.
        AnimTarget.setViewSize(panel.panelView, panel.panelView.getLayoutParams().width, (int) ((startSize - endSize) * interpolatedTime) + endSize);
        if (panel.expandsUpward) {
            // Mode 0 keeps the bottom edge at targetY plus endSize, and other modes keep it at
            // targetY. Either way the top moves up as the height grows.
            if (mode == 0)
                panel.panelView.setY(targetY - (panel.panelView.getHeight() - endSize));
            else
                panel.panelView.setY(targetY - panel.panelView.getHeight());
            AnimTarget.syncPosition(panel);
        }
    }
}
