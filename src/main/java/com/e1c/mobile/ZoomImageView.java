package com.e1c.mobile;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that can be zoomed with a pinch, dragged with one finger and flung. The matrix maps the
 * drawable at its own size to the view; currentScale is the scale it holds.
 */
public final class ZoomImageView extends ImageView {
    public final Matrix matrix = new Matrix();
    public float currentScale = 1.0F;
    public float viewWidth;
    public float viewHeight;
    /** 0 idle, 1 drag, 2 pinch, 3 fling. */
    public int touchState;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public FlingRunnable fling;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ImageScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling = new FlingRunnable(ZoomImageView.this, (int) velocityX, (int) velocityY);
                postOnAnimation(fling);
                return true;
            }
        });
        setOnTouchListener(new ImageTouchListener(this));
    }

    public static void setTouchState(ZoomImageView view, int state) {
        view.touchState = state;
    }

    public static float getImageWidth(ZoomImageView view) {
        return view.getDrawable().getIntrinsicWidth() * view.currentScale;
    }

    public static float getImageHeight(ZoomImageView view) {
        return view.getDrawable().getIntrinsicHeight() * view.currentScale;
    }

    /**
     * Scales by factor about the focus point; with fix set, the image is then kept over the view.
     */
    public void scaleImage(double factor, float focusX, float focusY, boolean fix) {
        currentScale *= factor;
        matrix.postScale((float) factor, (float) factor, focusX, focusY);
        if (fix)
            fixTranslation();
    }

    /**
     * Keeps the image edges outside the view on an axis where the image is larger than the view and
     * centres it on an axis where it is smaller: width 800 in a 1080-wide view gives x = 140.
     */
    public void fixTranslation() {
        float[] v = new float[9];
        matrix.getValues(v);
        matrix.postTranslate(fixed(v[Matrix.MTRANS_X], viewWidth, getImageWidth(this)) - v[Matrix.MTRANS_X],
                fixed(v[Matrix.MTRANS_Y], viewHeight, getImageHeight(this)) - v[Matrix.MTRANS_Y]);
    }

    private static float fixed(float trans, float viewSize, float imageSize) {
        if (imageSize <= viewSize)
            return (viewSize - imageSize) / 2;
        return Math.min(0, Math.max(viewSize - imageSize, trans));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The image sits where fixTranslation puts it from the first frame, not from the first touch.
        if (getDrawable() != null) {
            fixTranslation();
            setImageMatrix(matrix);
        }
    }
}
