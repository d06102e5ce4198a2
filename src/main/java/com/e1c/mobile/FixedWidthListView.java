/*
 * A ListView bound to one AnimTarget panel. Its height comes from the panel's list bounds rather
 * than from its parent, and it swallows touches while the panel reports touch blocking.
 */
package com.e1c.mobile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public final class FixedWidthListView extends ListView {
    public final AnimTarget panel;

    public FixedWidthListView(AnimTarget panel) {
        super(panel.context);
        this.panel = panel;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the gap between the list's start and end positions, whatever the
        // parent offered. For example, 120 and 520 give exactly 400. The width spec passes through
        // unchanged.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(panel.listEnd.position - panel.listStart.position, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    public boolean dispatchTouchEvent (MotionEvent ev) {
        if (AnimTarget.isTouchBlocked(panel)) // Защита что бы ListView не проглатывал события.
            return true;
        return super.dispatchTouchEvent(ev);
    }
}
