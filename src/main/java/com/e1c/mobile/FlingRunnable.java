package com.e1c.mobile;

import android.graphics.Matrix;
import android.widget.OverScroller;

/**
 * Moves the image of a flung ZoomImageView frame by frame until the scroller stops. The scroller
 * runs over the matrix translation, bounded so that the image stays over the view.
 */
public final class FlingRunnable implements Runnable {
    public final OverScroller scroller;
    public final ZoomImageView imageView;
    public int lastX;
    public int lastY;

    public FlingRunnable(ZoomImageView imageView, int velocityX, int velocityY) {
        this.imageView = imageView;
        this.scroller = new OverScroller(imageView.getContext());
        float[] v = new float[9];
        imageView.matrix.getValues(v);
        lastX = (int) v[Matrix.MTRANS_X];
        lastY = (int) v[Matrix.MTRANS_Y];
        // An axis on which the image is smaller than the view has no room: min and max are its position.
        int minX = (int) (imageView.viewWidth - ZoomImageView.getImageWidth(imageView));
        int minY = (int) (imageView.viewHeight - ZoomImageView.getImageHeight(imageView));
        scroller.fling(lastX, lastY, velocityX, velocityY, Math.min(minX, lastX), Math.max(0, lastX),
                Math.min(minY, lastY), Math.max(0, lastY));
    }

    @Override
    public void run() {
        // A touch down has stopped the scroller and set the state itself.
        if (scroller.isFinished())
            return;
        scroller.computeScrollOffset();
        int x = scroller.getCurrX(), y = scroller.getCurrY();
        imageView.matrix.postTranslate(x - lastX, y - lastY);
        imageView.fixTranslation();
        imageView.setImageMatrix(imageView.matrix);
        lastX = x;
        lastY = y;
        if (scroller.isFinished()) {
            ZoomImageView.setTouchState(imageView, 0);
        } else {
            ZoomImageView.setTouchState(imageView, 3);
            imageView.postOnAnimation(this);
        }
    }
}
