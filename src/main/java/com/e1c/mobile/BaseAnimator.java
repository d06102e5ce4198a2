package com.e1c.mobile;

import android.view.View;
import android.view.animation.Animation;

import com.e1c.mobile.anim.AnimationSet;

/**
 * The common part of the animators: the core's id, the kind bit and the end report.
 */
public abstract class BaseAnimator extends Animation implements AnimationExtension {
    public long id;
    public final int flags;

    public BaseAnimator(int flags) {
        this.flags = flags;
        // Android honours fillBefore only with fill enabled: a delayed animation then leaves the
        // view as it is until it starts, and fillAfter keeps the frame past the end on the end value.
        setFillEnabled(true);
        setFillBefore(false);
        setFillAfter(true);
    }

    /**
     * Tells the core that animation id has left its set, run to its end or not.
     */
    public static native void onAnimationFinished(long id, boolean finished);

    @Override
    public final void setId(long id) {
        this.id = id;
    }

    @Override
    public final int getFlags() {
        return flags;
    }

    @Override
    public final void onFinished(AnimationSet set, boolean finished) {
        // The set holds the view's own alpha, rotation or scale while the animation runs.
        View v = (View)set.view;
        if (flags == 0x1) {
            v.setAlpha(set.savedAlpha);
        } else if (flags == 0x20) {
            v.setRotation(set.savedRotation);
        } else if (flags == 0x40) {
            v.setScaleX(set.savedScaleX);
            v.setScaleY(set.savedScaleY);
        }
        onAnimationFinished(id, finished);
    }

    // Rotation (0x20) and scale (0x40) go through the matrix; they, bounds (0x8) and position
    // (0x10) change where the view is; alpha (0x1) and the colors (0x2, 0x4) change how it looks.
    @Override
    public final boolean willChangeTransformationMatrix() {
        return (flags & 0x60) != 0;
    }

    @Override
    public final boolean willChangeBounds() {
        return (flags & 0x78) != 0;
    }

    @Override
    public final boolean willChangeAppearance() {
        return (flags & 0x7) != 0;
    }
}
