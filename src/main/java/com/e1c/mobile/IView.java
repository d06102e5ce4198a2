/*
 * Lets AnimationSet and the animators read and write a view's current animation, background and
 * border colors, bounds and position as floats; each getter fills an object the caller supplies.
 */
package com.e1c.mobile;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.Animation;

/**
 * What AnimationSet needs of an animated view. UIView implements it.
 */
public interface IView {
    Animation getAnimation();

    void setAnimation(Animation animation);

    void setBackgroundColor(int color);

    int getBackgroundColor();

    void setBorderColor(int color);

    int getBorderColor();

    void setBounds(float left, float top, float right, float bottom);

    void getBounds(RectF outBounds);

    void setPosition(float x, float y);

    void getPosition(PointF outPosition);
}
