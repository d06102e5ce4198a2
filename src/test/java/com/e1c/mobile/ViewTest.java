/*
 * Tests UIView's action mode and OutsideTouchForwarder on an App activity, with stubs.Core
 * recording the view's reports. The action mode must show the given titles and ids and report one
 * result: the picked id, or -1 when finished without a pick. It must then clear actionMode, and
 * its content rect is either the given one or the view's 100x50 bounds.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;

import android.graphics.*;
import android.view.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    App app;
    UIView v;

    @Before
    public void setUp() {
        Core.reset();
        app = Robolectric.buildActivity(App.class).setup().get();
        app.setContentView(v = new UIView(app, 7));
        v.setBounds(0, 0, 100, 50);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void actionModeReportsOneResult() {
        v.showActionMode(new String[] {"Cut", "Copy"}, new int[] {5, 6}, null);
        Menu m = v.actionMode.getMenu();
        assertEquals(2, m.size());
        assertEquals("Cut", m.findItem(5).getTitle());
        assertEquals("Copy", m.findItem(6).getTitle());
        m.performIdentifierAction(6, 0);
        assertNull(v.actionMode);
        v.showActionMode(new String[] {"Cut"}, new int[] {5}, null);
        v.actionMode.finish();
        assertNull(v.actionMode);
        assertEquals("[onActionModeResult(6, 7), onActionModeResult(-1, 7)]", Core.calls().toString());
    }

    @Test
    public void contentRectIsTheGivenOneOrTheView() {
        v.showActionMode(new String[] {"Cut"}, new int[] {5}, new int[] {1, 2, 30, 40});
        // The array is left, top, right, bottom, and mContentRect is read by reflection.
        assertEquals(new Rect(1, 2, 30, 40), ReflectionHelpers.getField(v.actionMode, "mContentRect"));
        v.actionMode.finish();
        v.showActionMode(new String[] {"Cut"}, new int[] {5}, null);
        assertEquals(new Rect(0, 0, 100, 50), ReflectionHelpers.getField(v.actionMode, "mContentRect"));
    }

    @Test
    public void outsideTouchReachesAppShiftedByTheRoots() {
        View w = new View(app);
        app.getWindowManager().addView(w, new WindowManager.LayoutParams(50, 50));
        ShadowLooper.idleMainLooper();
        w.setTranslationX(100);
        w.setTranslationY(200);
        PointF got = new PointF();
        app.getWindow().getDecorView().setOnTouchListener((d, e) -> {
            got.set(e.getX(), e.getY());
            return true;
        });
        w.setOnTouchListener(new OutsideTouchForwarder(new Region(0, 0, 10, 10)));
        // A touch inside the region returns false and reaches nothing. One at (20, 30) is passed
        // to the decor view shifted by the window's translation, giving (120, 230).
        assertFalse(w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(new PointF(), got);
        assertTrue(w.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0)));
        assertEquals(new PointF(120, 230), got);
    }
}
