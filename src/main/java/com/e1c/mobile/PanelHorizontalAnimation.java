/*
 * Animates a panel's width between two sizes and repositions the panel and its content and overlay
 * children on every frame. A left-anchored panel pins all three views in place. Otherwise the
 * panel is kept against endX, and the two children are offset by the start or end size, depending
 * on mode.
 */
package com.e1c.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PanelHorizontalAnimation extends Animation {
    public final int mode;
    public final AnimTarget panel;
    public final int startSize;
    public final int endSize;
    public final float startX;
    public final float endX;

    public PanelHorizontalAnimation(AnimTarget panel, int startSize, int endSize, float startX, float endX, int mode) {
        this.mode = mode;
        this.panel = panel;
        this.startSize = startSize;
        this.endSize = endSize;
        this.startX = startX;
        this.endX = endX;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        // The width runs from endSize at time 0 to startSize at time 1. With startSize 300,
        // endSize 100 and time 0.5, it is 200. The height stays as laid out.
        AnimTarget.setViewSize(panel.panelView, (int) ((startSize - endSize) * interpolatedTime) + endSize, panel.panelView.getLayoutParams().height);
        if (panel.isAnchoredLeft()) {
            panel.panelView.setX(startX);
            panel.contentView.setX(0);
            panel.overlayView.setX(0);
        } else {
            // Puts the panel's right edge, by the width the view currently reports, at endX.
            panel.panelView.setX(endX - panel.panelView.getWidth());
            // The mode decides which of the two child views follows which size.
            if (mode == 0) {
                // In mode 0 content is offset by the panel width minus endSize and overlay by the
                // width minus startSize. The other mode swaps them.
                panel.contentView.setX(panel.panelView.getWidth() - endSize);
                panel.overlayView.setX(panel.panelView.getWidth() - startSize);
            } else {
                panel.contentView.setX(panel.panelView.getWidth() - startSize);
                panel.overlayView.setX(panel.panelView.getWidth() - endSize);
            }
        }
    }
}
