package com.e1c.mobile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * A panel in container that the core resizes and moves with PanelHorizontalAnimation,
 * PanelVerticalAnimation and SlideXAnimation. The panel holds contentView and overlayView;
 * slidingView sits beside it in container.
 */
public final class AnimTarget {
    /** A y position in the panel's content; the panel's list runs from listStart to listEnd. */
    public static final class Edge {
        public int position;
    }

    public final Context context;
    public final ViewGroup container;
    public final View panelView;
    /** Holds the panel's content, such as its FixedWidthListView. */
    public final FrameLayout contentView;
    public final View overlayView;
    public final View slidingView;
    public final Edge listStart = new Edge();
    public final Edge listEnd = new Edge();
    public final boolean expandsUpward;
    private final boolean anchoredLeft;

    public AnimTarget(ViewGroup container, boolean anchoredLeft, boolean expandsUpward) {
        this.context = container.getContext();
        this.container = container;
        this.anchoredLeft = anchoredLeft;
        this.expandsUpward = expandsUpward;
        FrameLayout panel = new FrameLayout(context);
        panelView = panel;
        contentView = new FrameLayout(context);
        overlayView = new View(context);
        slidingView = new View(context);
        panel.addView(contentView);
        panel.addView(overlayView);
        // The core gives the panel its size through setViewSize.
        container.addView(panelView, 0, 0);
        container.addView(slidingView);
    }

    public boolean isAnchoredLeft() {
        return anchoredLeft;
    }

    /** A panel sits on the side of the container it is anchored to. */
    public boolean isOnLeftSide() {
        return anchoredLeft;
    }

    /** Lays the panel out at its LayoutParams size now, as it stands when an animation is over. */
    public void applyLayout() {
        ViewGroup.LayoutParams lp = panelView.getLayoutParams();
        panelView.measure(View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
        panelView.layout(panelView.getLeft(), panelView.getTop(), panelView.getLeft() + lp.width, panelView.getTop() + lp.height);
    }

    public void refreshContent() {
        contentView.invalidate();
    }

    /** True while an animation runs on the panel. */
    public static boolean isTouchBlocked(AnimTarget panel) {
        Animation animation = panel.panelView.getAnimation();
        return animation != null && !animation.hasEnded();
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.requestLayout();
    }

    /** slidingView follows the panel's y. */
    public static void syncPosition(AnimTarget panel) {
        panel.slidingView.setY(panel.panelView.getY());
    }
}
