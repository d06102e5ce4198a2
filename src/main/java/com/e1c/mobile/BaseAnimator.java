package com.e1c.mobile;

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
