/*
 * Touch listener that leaves touches inside the given region to the view and hands every other
 * touch to the app's activity. Before dispatch, an outside touch is shifted by the offset between
 * the two root views on screen. Outside touches are always consumed, even when no activity is set.
 */
package com.e1c.mobile;

import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

public final class OutsideTouchForwarder implements View.OnTouchListener {

	public final Region touchRegion;

	public OutsideTouchForwarder(Region touchRegion) {
        this.touchRegion = touchRegion;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int x = Math.round(event.getX());
        int y = Math.round(event.getY());

        if (touchRegion.contains(x, y))
            return false;

        // Touches outside the region are passed on to the activity window in its coordinates.
        if (App.sActivity != null) {
            int[] location = new int[2];
            int[] parentLoc = new int[2];

            View contentView = v.getRootView();
            contentView.getLocationOnScreen(location);

            View parentView = App.sActivity.getWindow().getDecorView().getRootView();
            parentView.getLocationOnScreen(parentLoc);

            // Example: a root view at screen (100, 300) and a decor view at (0, 0) shift the event
            // by (100, 300), so it lands at the same screen point in the activity window.
            event.offsetLocation(location[0] - parentLoc[0], location[1] - parentLoc[1]);

            App.sActivity.dispatchTouchEvent(event);
        }

        return true;
    }
}
