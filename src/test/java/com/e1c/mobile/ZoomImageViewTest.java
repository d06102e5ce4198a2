/*
 * Drives ZoomImageView with hand-built multi-pointer events and reads where the image's top-left
 * corner is drawn. Each touch advances the clock 10 ms, and idle runs up to a second of main
 * looper time so settling and flings can finish. The tests cover pinch zoom with its settle to 3x,
 * dragging bounded by the image edges, flinging and stopping a fling, and placement when the
 * bitmap is set before layout.
 */
package com.e1c.mobile;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.ViewGroup.LayoutParams;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {
    ZoomImageView v;

    @Before
    public void setUp() {
        // 600 x 300 in a 300 x 300 view: at 1x only x has room to move.
        show(600, 300, 300, 300);
    }

    // A bitmap set before the view is laid out.
    void show(int bitmapWidth, int bitmapHeight, int width, int height) {
        App a = Robolectric.buildActivity(App.class).setup().get();
        v = new ZoomImageView(a);
        v.setImageBitmap(Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888));
        a.setContentView(v, new LayoutParams(width, height));
        idle();
    }

    void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    // An event 10 ms on, looper not run; xy: x, y of each pointer.
    void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            // Pointer ids match the pointer indices 0 to n - 1.
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        SystemClock.sleep(10);
        v.dispatchTouchEvent(obtain(0, SystemClock.uptimeMillis(), action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    float[] corner() {
        float[] p = new float[2];
        // Mapping (0, 0) through the image matrix gives the bitmap's top-left corner in view
        // coordinates.
        v.getImageMatrix().mapPoints(p);
        return p;
    }

    void swipe(float x, float dx) {
        for (int i = 0; i < 4; i++)
            touch(i == 0 ? ACTION_DOWN : ACTION_MOVE, x + i * dx, 150);
        touch(ACTION_UP, x + 4 * dx, 150);
    }

    @Test
    public void pinch() {
        // Symmetric about (100, 100): the span goes from 240 (where the pinch begins) to 960.
        touch(ACTION_DOWN, 0, 100);
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 100, 200, 100);
        touch(ACTION_MOVE, -20, 100, 220, 100);
        touch(ACTION_MOVE, -380, 100, 580, 100);
        assertEquals(4, v.currentScale, 1e-3);
        // At 4x about (100, 100), the corner moves to 100 - 4 * 100 = -300 on each axis.
        assertArrayEquals(new float[] {-300, -300}, corner(), 1e-2F);
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, -380, 100, 580, 100);
        touch(ACTION_UP, -380, 100);
        idle();
        // Back to 3x about the centre (150, 150): x = 150 - 3 / 4 * (150 + 300).
        assertEquals(3, v.currentScale, 1e-3);
        assertArrayEquals(new float[] {-187.5F, -187.5F}, corner(), 1e-2F);
    }

    @Test
    public void dragAndFling() {
        touch(ACTION_DOWN, 200, 150);
        touch(ACTION_MOVE, 100, 100);
        // A 100 drag to the left moves x to -100, while y stays at 0 because the 300-high image
        // has no vertical room at 1x.
        assertArrayEquals(new float[] {-100, 0}, corner(), 0);
        touch(ACTION_MOVE, -400, 100);
        // A further 500 drag stops at -300, where the 600-wide image's right edge meets the
        // 300-wide view.
        assertArrayEquals(new float[] {-300, 0}, corner(), 0);
        swipe(0, 10);
        // Four 10-pixel steps move the corner 30, to -270; idling then lets the fling carry it
        // toward 0 and return touchState to 0.
        assertEquals(-270, corner()[0], 0);
        idle();
        float x = corner()[0];
        assertTrue(x > -200 && x <= 0);
        assertEquals(0, v.touchState);
        // A down stops the fling before its first frame.
        swipe(100, -10);
        touch(ACTION_DOWN, 60, 150);
        idle();
        // The second swipe moves -30, and the down right after it stops the fling, so only that
        // drag remains and touchState is 1.
        assertEquals(x - 30, corner()[0], 0);
        assertEquals(1, v.touchState);
    }

    @Test
    public void placedByItsRuleFromTheFirstFrame() {
        show(700, 240, 280, 360);
        // At 1x the 240-high bitmap is centred, (360 - 240) / 2 = 60, and left-aligned since it is
        // wider than 280. At 400 high it moves to 80, and a tap leaves it there.
        assertArrayEquals(new float[] {0, 60}, corner(), 0);
        v.getLayoutParams().height = 400;
        v.requestLayout();
        idle();
        assertArrayEquals(new float[] {0, 80}, corner(), 0);
        touch(ACTION_DOWN, 100, 100);
        touch(ACTION_UP, 100, 100);
        assertArrayEquals(new float[] {0, 80}, corner(), 0);
    }
}
