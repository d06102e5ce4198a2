/*
 * Tests panel animations on a real FrameLayout. The panel helper lays out an 800x1000 root, sizes
 * the panel 100x80 and clears the content view's invalidation flag, so any later invalidation can
 * be seen. Animations are stepped by hand through applyTransformation and applyLayout for each
 * anchoring side, direction and mode, and the resulting sizes and positions are asserted.
 */
package com.e1c.mobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    final App app = Robolectric.buildActivity(App.class).setup().get();

    // as the core: a 100x80 panel in an 800x1000 container
    AnimTarget panel(boolean left, boolean up) {
        FrameLayout root = new FrameLayout(app);
        root.layout(0, 0, 800, 1000);
        AnimTarget p = new AnimTarget(root, left, up);
        AnimTarget.setViewSize(p.panelView, 100, 80);
        shadowOf(p.contentView).clearWasInvalidated();
        return p;
    }

    void assertXY(View v, float x, float y) {
        assertEquals(x + "," + y, v.getX() + "," + v.getY());
    }

    @Test
    public void animationEndLaysOutAndRefreshesPanel() {
        AnimTarget p = panel(false, false);
        FixedWidthListView list = new FixedWidthListView(p);
        p.contentView.addView(list);
        p.listStart.position = 120;
        p.listEnd.position = 520;
        list.measure(100, 999); // the parent's spec is ignored
        // 400 is listEnd minus listStart, 520 - 120.
        assertEquals(400, list.getMeasuredHeight());
        int[] touches = {0};
        // Two downs are dispatched, one during the animation and one after it, and only one of
        // them reaches this listener.
        list.setOnTouchListener((v, e) -> ++touches[0] > 0);
        MotionEvent down = MotionEvent.obtain(0, 0, 0, 1, 1, 0);

        PanelHorizontalAnimation a = new PanelHorizontalAnimation(p, 300, 100, 0, 700, 0);
        a.setDuration(100);
        a.setAnimationListener(new AnimationHolder(p));
        p.panelView.startAnimation(a);
        list.dispatchTouchEvent(down);
        // Idling 500 ms runs the 100 ms animation past its end, after which the panel is 300 wide
        // and the content has been invalidated.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(300, p.panelView.getWidth());
        assertTrue(shadowOf(p.contentView).wasInvalidated());
        list.dispatchTouchEvent(down);
        assertEquals(1, touches[0]);
    }

    @Test
    public void panelAnimationsFollowSideModeAndDirection() {
        // c % 2 is the mode, c % 4 < 2 anchors the panel left and up, and c < 4 picks the
        // horizontal animation, with c >= 4 picking the vertical one.
        for (int c = 0; c < 8; c++) {
            int mode = c % 2;
            AnimTarget p = panel(c % 4 < 2, c % 4 < 2);
            View v = p.panelView;
            PanelHorizontalAnimation h = new PanelHorizontalAnimation(p, 300, 100, 20, 700, mode);
            PanelVerticalAnimation w = new PanelVerticalAnimation(p, 300, 100, 500, mode);
            for (int s = 100; s <= 300; s += 100) {
                // s = 100, 200 and 300 map to t = 0, 0.5 and 1, so the size grows linearly from
                // 100 to 300.
                float t = (s - 100) / 200f;
                // twice, laid out between, as frames repeat
                for (int i = 0; i < 2; i++) {
                    if (c < 4) h.applyTransformation(t, null); else w.applyTransformation(t, null);
                    p.applyLayout();
                }
                assertEquals(c < 4 ? s : 100, v.getWidth());
                assertEquals(c < 4 ? 80 : s, v.getHeight());
                if (c < 2) { // left-anchored
                    assertXY(v, 20, 0);
                    assertXY(p.contentView, 0, 0);
                    assertXY(p.overlayView, 0, 0);
                } else if (c < 4) { // right edge at endX; mode 0: content follows endSize
                    assertXY(v, 700 - s, 0);
                    // At s = 200 in mode 0, the content is at x 100 and the overlay at -100; mode
                    // 1 swaps the two offsets.
                    assertEquals(s - (mode == 0 ? 100 : 300), p.contentView.getX(), 0);
                    assertEquals(s - (mode == 0 ? 300 : 100), p.overlayView.getX(), 0);
                } else { // upward: bottom at targetY (+ endSize in mode 0), sliding view follows
                    // Cases 6 and 7 anchor downward and stay at y 0; case 4 at s = 200 gives y =
                    // 500 - 200 + 100 = 400.
                    float y = c > 5 ? 0 : 500 - s + (mode == 0 ? 100 : 0);
                    assertXY(v, 0, y);
                    assertXY(p.slidingView, 0, y);
                }
            }
        }
    }

    @Test
    public void slideStartsFromTheSideEdge() {
        for (int c = 0; c < 4; c++) {
            AnimTarget p = panel(c < 2, false);
            new SlideXAnimation(p, 0, 100, 50, c % 2).applyTransformation(.25f, null);
            // At t = .25 from 0 to 100, a left panel gives x 25 and a right one 775 in the
            // 800-wide root, for both values of the last argument.
            assertEquals(c < 2 ? 25 : 775, p.slidingView.getX(), 0);
        }
    }

    @Test
    public void otherModeAlsoRestoresOpacity() {
        AnimTarget p = panel(true, false);
        p.panelView.setAlpha(.3f);
        // Task 7 restores the 0.3 opacity to 1, lays the panel out at width 100 and invalidates
        // the content.
        new TaskRunnable(7, p).run();
        assertEquals(1, p.panelView.getAlpha(), 0);
        assertEquals(100, p.panelView.getWidth());
        assertTrue(shadowOf(p.contentView).wasInvalidated());
    }
}
