package com.e1c.mobile;

import com.e1c.mobile.anim.AnimationSet;

/**
 * What AnimationSet needs of each of its animations besides Animation.
 */
public interface AnimationExtension {
    /** The core's id of the animation, given by AnimationSet.addAnimation. */
    void setId(long id);

    /** The animation's kind bit in AnimationSet.animationFlags, 0 for none. */
    int getFlags();

    /** Called once the animation has left the set: at its end (finished) or removed before it. */
    void onFinished(AnimationSet set, boolean finished);

    boolean willChangeAppearance();
}
