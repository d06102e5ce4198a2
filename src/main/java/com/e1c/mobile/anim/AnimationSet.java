/*
 * Keeps the running animations of one view in a single Android animation set, and gives static
 * helpers to create, add, replace and remove them. The static setters send a new property value
 * straight to the view unless a matching animator is attached; in that case the value goes into a
 * saved field that the remove method writes back. With relativeToCurrent, each create method
 * starts from the value a running animator has reached, so a replacement continues without a jump.
 * Attached kinds and cached willChange results share one bit field, updated on every add and
 * detach. The set is also the listener that detaches children when they finish.
 */
package com.e1c.mobile.anim;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.e1c.mobile.AlphaAnimator;
import com.e1c.mobile.AnimationExtension;
import com.e1c.mobile.BackgroundColorAnimator;
import com.e1c.mobile.BorderColorAnimator;
import com.e1c.mobile.BoundsAnimator;
import com.e1c.mobile.FrameAnimation;
import com.e1c.mobile.IView;
import com.e1c.mobile.PositionAnimator;
import com.e1c.mobile.RotationAnimator;
import com.e1c.mobile.ScaleAnimator;
import com.e1c.mobile.UIView;
import com.e1c.mobile.Utils;

import java.util.List;

import com.e1c.mobile.ExponentialDecelerateInterpolator;

/**
 * Holds the animations of one view, with at most one animation per animator class. While a kind is
 * attached, the setters store new values in the saved fields instead of applying them. The remove
 * methods restore those values, and so does the end or cancel of an alpha, rotation or scale.
 */
public class AnimationSet extends android.view.animation.AnimationSet implements Animation.AnimationListener {

        /**
         * The animated view. The alpha, rotation, scale and cancel paths cast it to View, so it
         * must also be an Android View.
         */
        public final IView view;
        /**
         * Bitmap frame animation installed by setFrameAnimation, or null when none is running.
         */
        public FrameAnimation frameAnimation;
        // Bits 0x01..0x40 mark the attached animation kinds, higher bits cache the willChange* results.
        public int animationFlags;
        /**
         * Values the view should show once the matching animation is removed. The setters write
         * them while that kind is attached, and addAnimation captures them when it resets the
         * view.
         */
        public float savedAlpha;
        public float savedRotation;
        public float savedScaleX;
        public float savedScaleY;
        public int savedBackgroundColor;
        public int savedBorderColor;
        /**
         * Bounds and position recorded by setViewBounds and setViewPosition during an animation
         * and applied by the matching remove method. They start at zero.
         */
        public float boundsLeft;
        public float boundsTop;
        public float boundsRight;
        public float boundsBottom;
        public float positionX;
        public float positionY;

        /**
         * Stateless interpolators shared by every animation; addAnimation picks one by an integer
         * code.
         */
        public static final LinearInterpolator linearInterpolator =
                new LinearInterpolator();

        public static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator =
                new AccelerateDecelerateInterpolator();

        public static final AccelerateInterpolator accelerateInterpolator =
                new AccelerateInterpolator();

        public static final DecelerateInterpolator decelerateInterpolator =
                new DecelerateInterpolator();

        /**
         * Used for every interpolator code other than 0 to 3.
         */
        public static final ExponentialDecelerateInterpolator customInterpolator =
                new ExponentialDecelerateInterpolator();

        public AnimationSet(IView view) {
            // false lets each child keep its own interpolator instead of sharing the set's.
            super(false);
            this.view = view;
            // Alpha and scale start at their neutral value 1 because addAnimation only overwrites
            // them when the view is not neutral. Removing an animation then leaves the view opaque
            // and unscaled. Rotation and colors start at 0.
            savedAlpha = 1.0f;
            savedScaleX = 1.0f;
            savedScaleY = 1.0f;
        }

        /**
         * Applies rotation directly unless a rotation animator (0x20) is attached; in that case
         * the value waits for removeRotateAnimation. The cast expects any animation on the view to
         * be this class.
         */
        public static void setViewRotation(View view, float rotation) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null || (animSet.animationFlags & 0x20) == 0) {
                view.setRotation(rotation);
                return;
            }
            animSet.savedRotation = rotation;
        }

        /**
         * Applies alpha directly unless an alpha animator (0x1) is attached; in that case the
         * value is kept for removeAlphaAnimation.
         */
        public static void setViewAlpha(View view, float alpha) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null || (animSet.animationFlags & 0x1) == 0) {
                // Switch the parent to a hardware layer when a child reaches past the screen edges.
                // Applies to the android devices with api level on the range 24...25.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && alpha < 1.0f) {
                    ViewGroup parentView = (ViewGroup) view.getParent();

                    // A parent that already has any layer type is left as it is, so the scan runs
                    // only while the layer type is none.
                    if (parentView != null && parentView.getLayerType() == View.LAYER_TYPE_NONE) {
                        int[] coord = new int[2];
                        int viewCount = parentView.getChildCount();
                        int screenX = Utils.getScreenSize().x;

                        boolean isHardwareException = false;
                        // Children are scanned from last to first, and the scan stops at the first
                        // child that reaches outside [0, screen width). Example: on a 1080-wide
                        // screen, a child at x 900 that is 200 wide ends at 1100, so the parent
                        // gets a hardware layer.
                        for (int i = viewCount - 1; i >= 0; --i) {
                            View overlappedView = parentView.getChildAt(i);

                            overlappedView.getLocationOnScreen(coord);
                            if (coord[0] < 0 || coord[0] + overlappedView.getWidth() >= screenX) {
                                isHardwareException = true;
                                break;
                            }

                        }

                        if (isHardwareException)
                            parentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                }

                view.setAlpha(alpha);
                return;
            }
            animSet.savedAlpha = alpha;
        }

        /**
         * While a border animator (0x4) is attached, the requested color is stored for
         * removeBorderColorAnimation. If the animator has no start delay, the view is repainted
         * with the animator's current color so the animated value stays on screen.
         */
        public static void setViewBorderColor(View view, int color) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null || (animSet.animationFlags & 0x4) == 0) {
                ((IView)view).setBorderColor(color);
                return;
            }

            BorderColorAnimator animation =
                    (BorderColorAnimator)animSet.findAnimation(
                            0x4, BorderColorAnimator.class);

            if (animation.getStartOffset() == 0)
                ((IView)view).setBorderColor(animation.currentColor);

            animSet.savedBorderColor = color;
        }

        /**
         * With relativeToCurrent, fromColor is ignored. It is taken from the running border
         * animator's current color, or from the view when none runs, so a new animation picks up
         * where the old one is.
         */
        public static Animation createBorderColorAnimation(
                boolean relativeToCurrent, int fromColor, int toColor, IView view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                if (animSet != null) {
                    BorderColorAnimator animation =
                            (BorderColorAnimator)animSet.findAnimation(
                                    0x4, BorderColorAnimator.class);

                    if (animation != null)
                        fromColor = animation.currentColor;
                    else
                        fromColor = view.getBorderColor();
                } else  {
                    fromColor = view.getBorderColor();
                }
            }

            return new BorderColorAnimator(fromColor, toColor, view);
        }

        /**
         * Returns 0 when no set or no border animator exists. Otherwise it detaches the animator,
         * which drops its listener so no end callback follows, restores the stored color and
         * returns the animator's id.
         */
        public static long removeBorderColorAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            BorderColorAnimator animation =
                    (BorderColorAnimator)animSet.findAnimation(
                            0x4, BorderColorAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);
            animSet.view.setBorderColor(animSet.savedBorderColor);
            return animation.id;
        }

        /**
         * Same scheme as the border setter, using the background kind bit 0x2 and
         * savedBackgroundColor.
         */
        public static void setViewBackgroundColor(View view, int color) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null || (animSet.animationFlags & 0x2) == 0) {
                view.setBackgroundColor(color);
                return;
            }

            BackgroundColorAnimator animation =
                            (BackgroundColorAnimator)animSet.findAnimation(
                                    0x2, BackgroundColorAnimator.class);

            if (animation.getStartOffset() == 0)
                ((IView)view).setBackgroundColor(animation.currentColor);

            animSet.savedBackgroundColor = color;
        }

        /**
         * Same start-value rule as the border creator, reading the background animator or the
         * view's background color.
         */
        public static Animation createBackgroundColorAnimation(
                boolean relativeToCurrent, int fromColor, int toColor, IView view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                if (animSet != null) {
                    BackgroundColorAnimator animation =
                            (BackgroundColorAnimator)animSet.findAnimation(
                                    0x2, BackgroundColorAnimator.class);

                    if (animation != null)
                        fromColor = animation.currentColor;
                    else
                        fromColor = view.getBackgroundColor();
                } else  {
                    fromColor = view.getBackgroundColor();
                }
            }

            return new BackgroundColorAnimator(fromColor, toColor, view);
        }

        /**
         * Same as removeBorderColorAnimation for the background kind: returns 0 if nothing is
         * attached, otherwise returns the detached animator's id.
         */
        public static long removeBackgroundColorAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            BackgroundColorAnimator animation =
                    (BackgroundColorAnimator)animSet.findAnimation(
                            0x2, BackgroundColorAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);
            animSet.view.setBackgroundColor(animSet.savedBackgroundColor);
            return animation.id;
        }

        /**
         * Scale bypasses the set unless a scale animator (0x40) is attached; both axes are then
         * stored for removeScaleAnimation.
         */
        public static void setViewScale(View view, float x, float y) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null ||
                (animSet.animationFlags & 0x40) == 0) {
                view.setScaleX(x);
                view.setScaleY(y);
                return;
            }

            animSet.savedScaleX = x;
            animSet.savedScaleY = y;
        }

        /**
         * While a bounds animator (0x8) is attached, the four edges are stored for
         * removeBoundsAnimation. With no start delay, the view is held at the animator's current
         * bounds.
         */
        public static void setViewBounds(View view, float l, float t, float r, float b) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null ||
                (animSet.animationFlags & 0x8) == 0) {
                ((IView)view).setBounds(l, t, r, b);
                return;
            }

            BoundsAnimator animation =
                    (BoundsAnimator)animSet.findAnimation(
                            0x8, BoundsAnimator.class);

            if (animation.getStartOffset() == 0)
                ((IView)view).setBounds(animation.currentLeft, animation.currentTop, animation.currentRight, animation.currentBottom);

            animSet.boundsLeft = l;
            animSet.boundsTop = t;
            animSet.boundsRight = r;
            animSet.boundsBottom = b;
        }

        /**
         * Static scratch rectangle reused by every createBoundsAnimation call instead of
         * allocating; its contents only last until the next call.
         */
        public static final RectF tmpBounds = new RectF();

        /**
         * With relativeToCurrent, all four start edges come from the running bounds animator or
         * from the view's current bounds.
         */
        public static Animation createBoundsAnimation(
                boolean relativeToCurrent,
                float fromLeft, float fromTop, float fromRight, float fromBottom,
                float toLeft, float toTop, float toRight, float toBottom,
                IView view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                RectF bounds = tmpBounds;

                BoundsAnimator animation = null;
                if (animSet != null &&
                    (animation = (BoundsAnimator)animSet.findAnimation(
                            0x8, BoundsAnimator.class)) != null) {
                    fromLeft = animation.currentLeft;
                    fromTop = animation.currentTop;
                    fromRight = animation.currentRight;
                    fromBottom = animation.currentBottom;
                } else {
                    view.getBounds(bounds);
                    fromLeft = bounds.left;
                    fromTop = bounds.top;
                    fromRight = bounds.right;
                    fromBottom = bounds.bottom;
                }
            }

            // current* begins at the start value, so a relative animation created before the first
            // frame still reads a valid position. setFillBefore(false) keeps the start state from
            // being applied during the start offset.
            BoundsAnimator anim = new BoundsAnimator();
            anim.fromLeft = fromLeft;
            anim.currentLeft = fromLeft;
            anim.fromTop = fromTop;
            anim.currentTop = fromTop;
            anim.fromRight = fromRight;
            anim.currentRight = fromRight;
            anim.fromBottom = fromBottom;
            anim.currentBottom = fromBottom;
            anim.toLeft = toLeft;
            anim.toTop = toTop;
            anim.toRight = toRight;
            anim.toBottom = toBottom;
            anim.view = view;
            anim.setFillBefore(false);
            return anim;
        }

        /**
         * Returns 0 when no bounds animator is attached. Otherwise it detaches it, applies the
         * last bounds given to setViewBounds and returns its id.
         */
        public static long removeBoundsAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            BoundsAnimator animation =
                    (BoundsAnimator)animSet.findAnimation(
                            0x8, BoundsAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);

            animSet.view.setBounds(animSet.boundsLeft, animSet.boundsTop, animSet.boundsRight, animSet.boundsBottom);

            return animation.id;
        }

        /**
         * Same scheme as setViewBounds for the position kind 0x10, storing x and y for
         * removePositionAnimation.
         */
        public static void setViewPosition(View view, float x, float y) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null ||
                    (animSet.animationFlags & 0x10) == 0) {
                ((IView)view).setPosition(x, y);
                return;
            }

            PositionAnimator animation =
                    (PositionAnimator)animSet.findAnimation(
                            0x10, PositionAnimator.class);

            if (animation.getStartOffset() == 0)
                ((IView)view).setPosition(animation.currentX, animation.currentY);

            animSet.positionX = x;
            animSet.positionY = y;
        }

        /**
         * Static scratch point reused by every createPositionAnimation call; its contents only
         * last until the next call.
         */
        public static final PointF tmpPosition = new PointF();

        /**
         * Parameters come in the order fromX, toX, fromY, toY. With relativeToCurrent, both start
         * coordinates come from the running position animator or from the view.
         */
        public static Animation createPositionAnimation(
                boolean relativeToCurrent,
                float fromX, float toX, float fromY, float toY,
                IView view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                PointF position = tmpPosition;

                PositionAnimator animation = null;
                if (animSet != null &&
                    (animation = (PositionAnimator)animSet.findAnimation(
                        0x10, PositionAnimator.class)) != null) {
                    fromX = animation.currentX;
                    fromY = animation.currentY;
                } else {
                    view.getPosition(position);
                    fromX = position.x;
                    fromY = position.y;
                }
            }

            PositionAnimator anim = new PositionAnimator();
            anim.fromX = fromX;
            anim.currentX = fromX;
            anim.fromY = fromY;
            anim.currentY = fromY;
            anim.toX = toX;
            anim.toY = toY;
            anim.view = view;
            anim.setFillBefore(false);
            return anim;
        }

        /**
         * Returns 0 when no position animator is attached. Otherwise it detaches it, applies the
         * stored position and returns its id.
         */
        public static long removePositionAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            PositionAnimator animation =
                    (PositionAnimator)animSet.findAnimation(
                            0x10, PositionAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);

            animSet.view.setPosition(animSet.positionX, animSet.positionY);

            return animation.id;
        }

        /**
         * Installs, replaces or removes a looping bitmap frame animation on the view, making sure
         * the view carries a started set first.
         */
        public static void setFrameAnimation(UIView view, Bitmap[] frames, int[] intervals) {
            Animation animation =  view.getAnimation();
            // A view without a set gets a new one that is attached and started; an ended set is
            // restarted so its children run again.
            if (!(animation instanceof AnimationSet)) {
                animation = new AnimationSet(view);
                view.setAnimation(animation);
                animation.start();
            } else if (animation.hasEnded()) {
                animation.start();
            }

            AnimationSet animSet = (AnimationSet)animation;
            // null frames only remove the current frame animation, if there is one.
            if (frames == null) {
                FrameAnimation frameAnimation = animSet.frameAnimation;
                if (frameAnimation != null) {
                    animSet.detachAnimation(frameAnimation);
                    animSet.frameAnimation = null;
                }

                return;
            }

            FrameAnimation frameAnimation = new FrameAnimation();
            frameAnimation.view = view;
            frameAnimation.frames = frames;
            frameAnimation.intervals = intervals;

            frameAnimation.setFillAfter(false);
            frameAnimation.setStartOffset(0);
            frameAnimation.setRepeatCount(Animation.INFINITE);
            // Each cycle starts again from the first frame.
            frameAnimation.setRepeatMode(Animation.RESTART);
            frameAnimation.setInterpolator(linearInterpolator);

            // Intervals are turned into cumulative frame end times.
            int total = 0;
            // The caller's intervals array is rewritten in place as cumulative end times. Example:
            // {100, 200, 50} becomes {100, 300, 350}, and the duration is 350.
            for (int i = 0; i < intervals.length; ++i) {
                total += intervals[i];
                intervals[i] = total;
            }

            frameAnimation.setDuration(total);
            frameAnimation.start();

            animSet.frameAnimation = frameAnimation;
            animSet.addAnimation(frameAnimation);
        }

        /**
         * With relativeToCurrent, the start alpha is the running alpha animator's current value or
         * the view's alpha. current is seeded with the start value.
         */
        public static Animation createAlphaAnimation(
                boolean relativeToCurrent, float fromAlpha, float toAlpha, View view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                if (animSet != null) {
                    AlphaAnimator animation =
                            (AlphaAnimator)animSet.findAnimation(
                                    0x1, AlphaAnimator.class);

                    if (animation != null)
                        fromAlpha = animation.currentAlpha;
                    else
                        fromAlpha = view.getAlpha();
                } else  {
                    fromAlpha = view.getAlpha();
                }
            }

            AlphaAnimator anim = new AlphaAnimator();
            anim.fromAlpha = fromAlpha;
            anim.currentAlpha = fromAlpha;
            anim.toAlpha = toAlpha;
            anim.setFillBefore(false);
            return anim;
        }

        /**
         * Returns 0 when no alpha animator is attached. Otherwise it detaches it, restores
         * savedAlpha and returns its id.
         */
        public static long removeAlphaAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            AlphaAnimator animation =
                    (AlphaAnimator)animSet.findAnimation(
                            0x1, AlphaAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);
            ((View)animSet.view).setAlpha(animSet.savedAlpha);
            return animation.id;
        }

        /**
         * With relativeToCurrent, the start angle is the running rotation animator's current angle
         * or the view's rotation.
         */
        public static Animation createRotateAnimation(
                boolean relativeToCurrent, float fromRotate, float toRotate, View view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                if (animSet != null) {
                    RotationAnimator animation =
                            (RotationAnimator)animSet.findAnimation(
                                    0x20, RotationAnimator.class);

                    if (animation != null)
                        fromRotate = animation.currentRotation;
                    else
                        fromRotate = view.getRotation();
                } else  {
                    fromRotate = view.getRotation();
                }
            }

            RotationAnimator anim = new RotationAnimator();
            anim.factor = 1.0f;
            anim.view = (IView)view;
            anim.fromRotation = fromRotate;
            anim.currentRotation = fromRotate;
            anim.toRotation = toRotate;
            anim.setFillBefore(false);
            return anim;
        }

        /**
         * Returns 0 when no rotation animator is attached. Otherwise it detaches it, restores
         * savedRotation and returns its id.
         */
        public static long removeRotateAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            RotationAnimator animation =
                    (RotationAnimator)animSet.findAnimation(
                            0x20, RotationAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);
            ((View)animSet.view).setRotation(animSet.savedRotation);
            return animation.id;
        }

        /**
         * Parameters come in the order fromX, toX, fromY, toY. With relativeToCurrent, both start
         * factors come from the running scale animator or from the view.
         */
        public static Animation createScaleAnimation(
                boolean relativeToCurrent,
                float fromX, float toX, float fromY, float toY, View view) {

            if (relativeToCurrent) {
                AnimationSet animSet = (AnimationSet)view.getAnimation();
                if (animSet != null) {
                    ScaleAnimator animation =
                            (ScaleAnimator)animSet.findAnimation(
                                    0x40, ScaleAnimator.class);

                    if (animation != null) {
                        fromX = animation.currentX;
                        fromY = animation.currentY;
                    } else {
                        fromX = view.getScaleX();
                        fromY = view.getScaleY();
                    }
                } else  {
                    fromX = view.getScaleX();
                    fromY = view.getScaleY();
                }
            }

            ScaleAnimator anim = new ScaleAnimator();
            anim.factor = 1.0f;
            anim.view = (IView)view;
            anim.fromX = fromX;
            anim.currentX = fromX;
            anim.toX = toX;
            anim.fromY = fromY;
            anim.currentY = fromY;
            anim.toY = toY;
            anim.setFillBefore(false);
            return anim;
        }

        /**
         * Returns 0 when no scale animator is attached. Otherwise it detaches it, restores both
         * saved scale factors and returns its id.
         */
        public static long removeScaleAnimation(IView view) {
            AnimationSet animSet = (AnimationSet)view.getAnimation();
            if (animSet == null)
                return 0;

            ScaleAnimator animation =
                    (ScaleAnimator)animSet.findAnimation(
                            0x40, ScaleAnimator.class);

            if (animation == null)
                return 0;

            animSet.detachAnimation(animation);
            ((View)animSet.view).setScaleX(animSet.savedScaleX);
            ((View)animSet.view).setScaleY(animSet.savedScaleY);
            return animation.id;
        }

        /**
         * Tags the animation with the caller's id, sets its timing, repeats and interpolator, and
         * hands it to the view's set, creating one if the view has none. The set's own
         * addAnimation then attaches the set to the view and starts the animation.
         */
        public static void addAnimation(
                IView view, Animation animation, long expectedDuration, long startOffset,
                int repeats, boolean reflect, int interpolator, long animationId) {

            Animation currentAnimation = view.getAnimation();

            boolean isAnimationSet = currentAnimation instanceof AnimationSet;

            ((AnimationExtension)animation).setId(animationId);
            animation.setDuration(expectedDuration);
            animation.setStartOffset(startOffset);
            // Any negative count loops forever. Otherwise, for example, 2 plays the animation
            // three times in all.
            animation.setRepeatCount(repeats < 0 ? Animation.INFINITE : repeats);

            // reflect makes each repeat run backwards from where the last one ended.
            int repeatMode = reflect ? Animation.REVERSE : Animation.RESTART;
            animation.setRepeatMode(repeatMode);

            Interpolator selectedInterpolator;
            // Codes: 0 is linear, 1 accelerate, 2 decelerate, 3 accelerate-decelerate, and
            // anything else the exponential decelerate interpolator.
            switch (interpolator) {
                case 0:
                    selectedInterpolator = linearInterpolator;
                    break;
                case 1:
                    selectedInterpolator = accelerateInterpolator;
                    break;
                case 2:
                    selectedInterpolator = decelerateInterpolator;
                    break;
                case 3:
                    selectedInterpolator = accelerateDecelerateInterpolator;
                    break;
                default:
                    selectedInterpolator = customInterpolator;
                    break;
            }

            animation.setInterpolator(selectedInterpolator);

            AnimationSet animationSet = isAnimationSet ?
                    (AnimationSet) currentAnimation : new AnimationSet(view);

            // The listener is set before adding, so a normal end reaches onAnimationEnd, which
            // detaches the animation and reports success.
            animation.setAnimationListener(animationSet);

            animationSet.addAnimation(animation);
        }

        /**
         * With no kind bits, the view's animation is simply cleared. Otherwise each child is
         * detached and reported as not completed.
         */
        @Override
        public final void cancel() {
            if ((animationFlags & 0xFF) == 0) {
                View v = ((View)view);
                v.clearAnimation();
                return;
            }

            List<Animation> list = getAnimations();
            // detachAnimation removes from the list returned by getAnimations, so walking from the
            // end keeps the indices of the remaining children valid.
            for (int i = list.size() - 1; i >= 0; --i) {
                Animation a = list.get(i);
                if (a == null)
                    continue;

                detachAnimation(a);
                ((AnimationExtension)a).onFinished(this, false);
            }

            // The view's animation is only cleared once every child is gone.
            if (list.size() == 0) {
                View v = ((View)view);
                v.clearAnimation();
            }
        }

        /**
         * Removes a child and clears its kind bits. A null animation is ignored.
         */
        public final void detachAnimation(Animation animation) {
            if (animation == null)
                return;

            // The listener is cleared first, so the child no longer reports its end to this set.
            animation.setAnimationListener(null);
            getAnimations().remove(animation);

            animationFlags &= ~((AnimationExtension)animation).getFlags();

            // If the cached result was true and this child changed the matrix, the 0x80 stale bit
            // makes the next query rescan. 0x200 and 0x100 do the same for bounds and appearance.
            if ((animationFlags & 0x400) == 0x400 &&
                    animation.willChangeTransformationMatrix())
                animationFlags |= 0x80;

            if ((animationFlags & 0x1000) == 0x1000 &&
                    animation.willChangeBounds())
                animationFlags |= 0x200;

            if ((animationFlags & 0x800) == 0x800 &&
                    ((AnimationExtension)animation).willChangeAppearance())
                animationFlags |= 0x100;
        }

        /**
         * The set keeps its effect after finishing while any of the low eight flag bits is set.
         */
        @Override
        public final boolean getFillAfter() {
            return (animationFlags & 0xFF) != 0;
        }

        /**
         * Rescans only when 0x80 marks the cache stale: it clears both 0x80 and 0x400, then sets
         * 0x400 if any child changes the matrix. Otherwise it returns the cached bit. Example:
         * after the only rotating child is detached, the rescan finds none and the result becomes
         * false.
         */
        @Override
        public final boolean willChangeTransformationMatrix() {
            if ((animationFlags & 0x80) != 0) {
                animationFlags &= ~(0x480);
                List<Animation> list = getAnimations();

                for (int i = 0, cnt = list.size(); i < cnt; ++i) {
                    Animation animation = list.get(i);
                    if (!animation.willChangeTransformationMatrix())
                        continue;

                    animationFlags |= 0x400;
                    break;
                }
            }

            return (animationFlags & 0x400) == 0x400;
        }

        /**
         * Same stale-then-rescan scheme as willChangeTransformationMatrix, with 0x200 as the stale
         * bit and 0x1000 as the cached result.
         */
        @Override
        public final boolean willChangeBounds() {
            if ((animationFlags & 0x200) != 0) {
                animationFlags &= ~(0x1200);
                List<Animation> list = getAnimations();

                for (int i = 0, cnt = list.size(); i < cnt; ++i) {
                    Animation animation = list.get(i);
                    if (!animation.willChangeBounds())
                        continue;

                    animationFlags |= 0x1000;
                    break;
                }
            }

            return (animationFlags & 0x1000) == 0x1000;
        }

        /**
         * The same 0xFF test as getFillAfter: true only when none of the low eight flag bits is
         * set.
         */
        public final boolean hasNoAnimations() {
            return (animationFlags & 0xFF) == 0;
        }

        /**
         * Adds a child, replacing any attached animation of the same class. A null animation is
         * ignored.
         */
        @Override
        public final void addAnimation(Animation animation) {
            if (animation == null)
                return;

            int flags = ((AnimationExtension)animation).getFlags();

            final Class animationClass = animation.getClass();
            // Only the first child of the exact same class is replaced. It is detached and
            // reported as not completed.
            if ((animationFlags & flags) != 0) {
                List<Animation> list = getAnimations();
                for (int i = 0, cnt = list.size(); i < cnt; ++i) {
                    Animation anim = list.get(i);
                    if (animationClass.equals(anim.getClass())) {

                        detachAnimation(anim);

                        ((AnimationExtension)anim).onFinished(this, false);

                        break;
                    }
                }
            }

            // For alpha, rotation or scale, a non-neutral view value is saved and the view is
            // reset to neutral, so the animator works from identity and removal restores it. Only
            // the first matching kind in this order is handled.
            if ((flags & 0x1) != 0) {
                View v = (View)view;
                float alpha = v.getAlpha();
                if (alpha != 1.0f) {
                    savedAlpha = alpha;
                    v.setAlpha(1.0f);
                }
            } else if ((flags & 0x20) != 0) {
                View v = (View)view;
                float rotation = v.getRotation();
                if (rotation != 0.0f) {
                    savedRotation = rotation;
                    v.setRotation(0.0f);
                }
            } else if ((flags & 0x40) != 0) {
                View v = (View)view;

                float scaleX = v.getScaleX();
                float scaleY = v.getScaleY();
                if (scaleX != 1.0f || scaleY != 1.0f) {
                    savedScaleX = scaleX;
                    savedScaleY = scaleY;
                    v.setScaleX(1.0f);
                    v.setScaleY(1.0f);
                }
            }

            animationFlags |= flags;
            super.addAnimation(animation);

            // A cached false becomes stale when the new child would change that aspect; a cached
            // true stays valid.
            if ((animationFlags & 0x400) == 0 &&
                    animation.willChangeTransformationMatrix())
                animationFlags |= 0x80;

            if ((animationFlags & 0x1000) == 0 &&
                    animation.willChangeBounds())
                animationFlags |= 0x200;

            if ((animationFlags & 0x800) == 0 &&
                    ((AnimationExtension)animation).willChangeAppearance())
                animationFlags |= 0x100;

            // Attaches this set to the view if the view holds a different animation or none.
            if (view.getAnimation() != this)
                view.setAnimation(this);

            animation.start();
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        /**
         * A child that ends normally is detached and reported as completed.
         */
        @Override
        public final void onAnimationEnd(Animation animation) {
            detachAnimation(animation);

            ((AnimationExtension)animation).onFinished(this, true);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        /**
         * Exits early when the kind bit is absent. Otherwise it returns the first child whose
         * class matches exactly; subclasses do not match.
         */
        public final Animation findAnimation(int flag, Class animationClass) {
            if ((flag & animationFlags) == 0)
                return null;

            List<Animation> list = getAnimations();
            for (int i = 0, cnt = list.size(); i < cnt; ++i) {
                Animation anim = list.get(i);
                if (animationClass.equals(anim.getClass()))
                    return anim;
            }

            return null;
        }
    }
