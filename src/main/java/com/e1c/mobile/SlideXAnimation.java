/*
 * Animation that slides a target's view horizontally by setting its X on every frame, moving
 * linearly from fromValue to toValue. When the target is on the left side, positions are measured
 * from the container's left edge. Otherwise they are measured from a point insetWidth before the
 * container's right edge. Direction 0, direction 1 and any other value all use the same
 * computation.
 */
package com.e1c.mobile;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideXAnimation extends Animation {

        public final int direction;
        public final AnimTarget target;

        public final float fromValue;
        public final float toValue;
        public final int insetWidth;

        public SlideXAnimation(AnimTarget target, float fromValue, float toValue, int insetWidth, int direction) {
            this.direction = direction;
            this.target = target;
            this.fromValue = fromValue;
            this.toValue = toValue;
            this.insetWidth = insetWidth;
        }

        @Override
        public final void applyTransformation(float interpolatedTime, Transformation t) {
            switch (direction) {
                default:
                case 0: {
                    // Example: going from 0 to 200 at interpolated time 0.25 gives 50. With a
                    // 1000-wide container, an inset of 300 and the right side, X becomes 750.
                    float offX = ((toValue - fromValue) * interpolatedTime + fromValue);

                    offX += target.isOnLeftSide() ? 0 : target.container.getWidth() - insetWidth;
                    target.slidingView.setX(offX);
                }
                break;
                case 1: {
                    float offX = ((toValue - fromValue) * interpolatedTime + fromValue);

                    offX += target.isOnLeftSide() ? 0 : target.container.getWidth() - insetWidth;
                    target.slidingView.setX(offX);
                }
                break;
            }
        }
    }
