/*
 * Robolectric tests of AnimationSet on a UIView, with real draw traversals and real view
 * animations, so the parent's drawing steps the animations as on a device. setUp gives each test
 * an attached, drawn 100 x 50 view. run advances the paused clock in 15 ms frames, and ends reads
 * the onAnimationFinished calls the stubbed core recorded. The tests check that each animator kind
 * reaches its end value and how replace, relative start, remove and cancel behave. They also cover
 * interpolator codes, frame animation, start offsets and how the view's own alpha, rotation and
 * scale come back afterwards.
 */
package com.e1c.mobile;

import static com.e1c.mobile.anim.AnimationSet.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.view.animation.*;
import com.e1c.mobile.anim.AnimationSet;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import stubs.Core;

// Drawn as a phone draws: the parent's drawing runs the animations, as the clock advances.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {
    UIView v;

    @Before
    public void setUp() {
        Core.reset();
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        // With the choreographer paused, frames fire only when run idles the looper, so each test
        // sets the clock itself.
        ShadowChoreographer.setPaused(true);
        App app = Robolectric.buildActivity(App.class).setup().get();
        app.setContentView(v = new UIView(app, 1));
        v.setBounds(0, 0, 100, 50);
        // Lets the first layout and draw happen, so animations are added to a view that is already
        // attached and drawn.
        run(45);
    }

    /**
     * The shadow switches are static, so they are turned off again to keep them from leaking into
     * other test classes.
     */
    @After
    public void tearDown() {
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    void run(int ms) {
        // One 15 ms step per frame, rounding ms up to whole steps: run(45) idles three times,
        // run(20) twice.
        for (int i = 0; i < ms; i += 15)
            ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS);
    }

    void add(Animation a, int interpolator, long id) {
        // Uses a 300 ms duration and no start offset, with the given interpolator code and id.
        AnimationSet.addAnimation(v, a, 300, 0, 0, false, interpolator, id);
    }

    AnimationSet set() {
        return (AnimationSet)v.getAnimation();
    }

    String ends() {
        // Leaves each finish as (id, flag): true for animations that reached their end, false for
        // those replaced or cancelled.
        return Core.calls("onAnimationFinished").toString().replace("onAnimationFinished", "");
    }

    @Test
    public void eachKindRunsToItsEndValue() {
        add(createAlphaAnimation(false, 1, 0.25f, v), 0, 1);
        add(createBackgroundColorAnimation(false, Color.BLACK, Color.WHITE, v), 0, 2);
        add(createBorderColorAnimation(false, Color.BLACK, Color.RED, v), 0, 3);
        add(createBoundsAnimation(false, 0, 0, 100, 50, 10, 20, 210, 120, v), 0, 4);
        add(createPositionAnimation(false, 0, 30, 0, 40, v), 0, 5);
        add(createRotateAnimation(false, 0, 90, v), 0, 6);
        add(createScaleAnimation(false, 1, 2, 1, 3, v), 0, 7);
        // The first argument is the animator's kind code; ScaleAnimator passes 0x40 to its base.
        AlphaAnimator a = (AlphaAnimator)set().findAnimation(0x1, AlphaAnimator.class);
        RotationAnimator r = (RotationAnimator)set().findAnimation(0x20, RotationAnimator.class);
        ScaleAnimator s = (ScaleAnimator)set().findAnimation(0x40, ScaleAnimator.class);
        run(165);
        // About half of the 300 ms has passed, with linear interpolation: alpha 1 + (0.25 − 1) ×
        // 0.5 = 0.625, rotation 90 × 0.5 = 45, width 100 + (200 − 100) × 0.5 = 150.
        assertEquals(0.625f, a.currentAlpha, 0.01f);
        assertEquals(45, r.currentRotation, 1);
        assertEquals(150, v.getWidth(), 1);
        assertEquals("[]", ends());
        run(180);
        // All seven end on the same frame and are reported in reverse order of adding.
        assertEquals("[(7, true), (6, true), (5, true), (4, true), (3, true), (2, true), (1, true)]", ends());
        assertEquals(Color.WHITE, v.getBackgroundColor());
        assertEquals(Color.RED, v.getBorderColor());
        RectF b = new RectF();
        v.getBounds(b);
        assertEquals(new RectF(10, 20, 210, 120), b);
        PointF p = new PointF();
        v.getPosition(p);
        assertEquals(new PointF(30, 40), p);
        // Alpha, rotation and scale at their ends, about the centre (100, 50) of the 200 x 100 view.
        Transformation t = new Transformation();
        a.applyTransformation(1, t);
        assertEquals(0.25f, t.getAlpha(), 0);
        // (200, 50) rotated 90° about (100, 50) lands at (100, 150). It is mapped before setScale
        // overwrites the shared matrix. (200, 100) scaled by 2 and 3 about the centre lands at
        // (100 + 2 × 100, 50 + 3 × 50) = (300, 200).
        float[] pts = {200, 50, 200, 100};
        r.applyTransformation(1, t);
        t.getMatrix().mapPoints(pts, 0, pts, 0, 1);
        s.applyTransformation(1, t);
        t.getMatrix().mapPoints(pts, 2, pts, 2, 1);
        assertArrayEquals(new float[] {100, 150, 300, 200}, pts, 0.01f);
    }

    @Test
    public void replaceRelativeSettersRemoveCancelAndInterpolators() {
        add(createPositionAnimation(false, 0, 100, 0, 100, v), 0, 1);
        run(150);
        add(createPositionAnimation(true, 0, 0, 0, 0, v), 0, 2);
        // Adding a second position animation ends the first as unfinished.
        assertEquals("[(1, false)]", ends());
        // The new animation starts from where the replaced one had got to, about half of 0 → 100
        // after 150 of its 300 ms.
        assertEquals(50, ((PositionAnimator)set().findAnimation(0x10, PositionAnimator.class)).fromX, 6);
        setViewPosition(v, 7, 8);
        // Removal returns the removed animation's id, or 0 when there is none, and leaves the
        // position set just before.
        assertEquals(2, removePositionAnimation(v));
        PointF p = new PointF();
        v.getPosition(p);
        assertEquals(new PointF(7, 8), p);
        assertEquals(0, removePositionAnimation(v));

        Object[] want = {linearInterpolator, accelerateInterpolator, decelerateInterpolator,
                accelerateDecelerateInterpolator, customInterpolator, customInterpolator};
        // Codes 0 to 4 pick the shared interpolator instances in order, and the unknown code −1
        // falls back to the custom one.
        int[] codes = {0, 1, 2, 3, 4, -1};
        for (int i = 0; i < codes.length; ++i) {
            Animation a = createBoundsAnimation(true, 0, 0, 0, 0, 0, 0, 9, 9, v);
            add(a, codes[i], 10 + i);
            assertSame(want[i], a.getInterpolator());
        }
        add(createAlphaAnimation(false, 1, 0, v), 0, 20);
        set().cancel();
        // Cancel ends every animation still in the set as unfinished and takes the set off the
        // view.
        assertTrue(ends().endsWith("(14, false), (20, false), (15, false)]"));
        assertNull(v.getAnimation());
    }

    @Test
    public void animationsStartOnADrawnIdleView() {
        AnimationSet.addAnimation(v, createBoundsAnimation(false, 0, 0, 100, 50, 0, 0, 60, 30, v),
                160, 0, 0, false, 0, 4);
        run(320);
        assertEquals(60, v.getWidth());
        assertEquals("[(4, true)]", ends());
        // Once every animation in it has ended, the set comes off the view.
        assertNull(v.getAnimation());

        Bitmap[] f = new Bitmap[3];
        for (int i = 0; i < 3; ++i)
            f[i] = Bitmap.createBitmap(i + 1, 1, Bitmap.Config.ARGB_8888);
        AnimationSet.setFrameAnimation(v, f, new int[] {30, 60, 30});
        FrameAnimation frames = set().frameAnimation;
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 10; ++i) {
            run(15);
            seen.append(Arrays.asList(f).indexOf(frames.currentFrame));
        }
        // Sampled every 15 ms, the frames follow their 30, 60 and 30 ms durations in order and
        // then wrap back to the first.
        assertEquals("0011112220", seen.toString());
        AnimationSet.setFrameAnimation(v, null, null);
        assertNull(set().frameAnimation);
        // Null frames clear the frame animation and take it out of the set's animations.
        assertFalse(set().getAnimations().contains(frames));
    }

    @Test
    public void delayedAnimationsLeaveTheViewUntilTheyStart() {
        v.setBorderColor(Color.BLACK);
        // 300 ms offset and 200 ms: no frame falls on the end, the one past it must give the end.
        AnimationSet.addAnimation(v, createBorderColorAnimation(false, Color.BLUE, Color.RED, v),
                200, 300, 0, false, 2, 1);
        AnimationSet.addAnimation(v, createPositionAnimation(false, 10, 30, 10, 40, v),
                200, 300, 0, false, 2, 2);
        run(105);
        PointF p = new PointF();
        v.getPosition(p);
        assertEquals(new PointF(0, 0), p);
        // During the offset neither animation touches the view, though their start values are (10,
        // 10) and blue.
        assertEquals(Color.BLACK, v.getBorderColor());
        run(450);
        v.getPosition(p);
        assertEquals(new PointF(30, 40), p);
        assertEquals(Color.RED, v.getBorderColor());
        assertEquals("[(2, true), (1, true)]", ends());
    }

    @Test
    public void viewGetsItsOwnAlphaRotationAndScaleBack() {
        v.setAlpha(0.9f);
        v.setRotation(10);
        v.setScaleX(2);
        add(createAlphaAnimation(true, 0, 0.3f, v), 0, 1);
        add(createRotateAnimation(true, 0, 90, v), 0, 2);
        add(createScaleAnimation(true, 0, 1, 0, 1, v), 0, 3);
        // Adding the set moves the view's own alpha aside, and the view shows 1 while the set
        // runs.
        assertEquals(1, v.getAlpha(), 0);
        run(150);
        // A rotation set through AnimationSet while the set runs is the value the view gets back
        // at the end.
        setViewRotation(v, 30);
        run(195);
        assertEquals("[(3, true), (2, true), (1, true)]", ends());
        assertEquals(0.9f, v.getAlpha(), 0);
        assertEquals(30, v.getRotation(), 0);
        assertEquals(2, v.getScaleX(), 0);

        add(createScaleAnimation(false, 1, 3, 1, 3, v), 0, 4);
        set().cancel();
        // Cancelling also gives back the scale that was moved aside.
        assertEquals(2, v.getScaleX(), 0);
        // A fresh set on a view at alpha 1: nothing set while it ran, 1 comes back.
        v.setAlpha(1);
        add(createAlphaAnimation(false, 1, 0, v), 0, 5);
        assertEquals(5, removeAlphaAnimation(v));
        assertEquals(1, v.getAlpha(), 0);
    }
}
