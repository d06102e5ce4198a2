package com.e1c.mobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import com.e1c.mobile.anim.AnimationSet;

/**
 * The view of one native view object. It draws its background color, the current frame of its
 * frame animation and a one-pixel border. Its bounds give its frame in the parent and its position
 * moves that frame, so the view sits at (position.x + bounds.left, position.y + bounds.top).
 */
public final class UIView extends View implements IView {
    public final long nativeObject;
    public ActionMode actionMode;

    private int backgroundColor;
    private int borderColor;
    private final RectF bounds = new RectF();
    private final Paint paint = new Paint();

    public UIView(Context context, long nativeObject) {
        super(context);
        this.nativeObject = nativeObject;
    }

    /**
     * Reports the id of the chosen action mode item, or -1 when the mode closed without a choice.
     */
    public static native void onActionModeResult(int id, long nativeObject);

    /**
     * Shows the items in a floating action mode over contentRect (left, top, right, bottom in this
     * view), or over the whole view when contentRect is null.
     */
    public void showActionMode(String[] itemTitles, int[] itemIds, int[] contentRect) {
        final ActionModeHandler handler = new ActionModeHandler(this, itemTitles, itemIds, contentRect);
        // ActionMode.Callback2 is a class, so the handler gives its content rect through
        // App.IActionModeCallback2 and this adapter passes it on.
        actionMode = startActionMode(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return handler.onCreateActionMode(mode, menu);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return handler.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return handler.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                handler.onDestroyActionMode(mode);
            }

            @Override
            public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                handler.onGetContentRect(mode, view, outRect);
            }
        }, ActionMode.TYPE_FLOATING);
    }

    /**
     * Android's setAnimation leaves the redraw to the caller, and the parent's drawing runs the
     * animation.
     */
    @Override
    public void setAnimation(Animation animation) {
        super.setAnimation(animation);
        if (getParent() instanceof View)
            ((View)getParent()).invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
        // The arguments are ignored: layout takes the bounds.
        layout(0, 0, 0, 0);
    }

    @Override
    public void getBounds(RectF outBounds) {
        outBounds.set(bounds);
    }

    @Override
    public void setPosition(float x, float y) {
        setTranslationX(x);
        setTranslationY(y);
    }

    @Override
    public void getPosition(PointF outPosition) {
        outPosition.set(getTranslationX(), getTranslationY());
    }

    /**
     * The view keeps the frame its bounds give, wherever its parent would put it.
     */
    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(Math.round(bounds.left), Math.round(bounds.top),
                Math.round(bounds.right), Math.round(bounds.bottom));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, w, h, paint);

        Animation animation = getAnimation();
        if (animation instanceof AnimationSet) {
            FrameAnimation frames = ((AnimationSet)animation).frameAnimation;
            if (frames != null && frames.currentFrame != null)
                canvas.drawBitmap(frames.currentFrame, 0, 0, null);
        }

        // A one-pixel stroke through the centres of the edge pixels.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(borderColor);
        canvas.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, paint);
    }
}
