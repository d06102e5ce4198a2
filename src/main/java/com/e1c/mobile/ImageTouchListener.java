/*
 * Handles touches on a ZoomImageView. Each event goes first to the scale and gesture detectors,
 * and then, unless a pinch holds state 2, a down records the point and stops any fling, a move
 * pans the image matrix, and an up resets the state to 0. The matrix is set on the view after
 * every event. Touch state, shared with ImageScaleListener, decides which path runs.
 */
package com.e1c.mobile;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public final class ImageTouchListener implements View.OnTouchListener
{
	public final ZoomImageView owner;
	/**
	 * Position of the previous down or move, so each move pans only by the distance since that
	 * event.
	 */
	public final PointF lastTouchPoint;
	
	public ImageTouchListener(ZoomImageView owner)
	{
		super();
		this.owner = owner;
		this.lastTouchPoint = new PointF();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		this.owner.scaleDetector.onTouchEvent(event);
		this.owner.gestureDetector.onTouchEvent(event);
		
		// Read after the detectors have run, so a pinch they have just begun (state 2) skips the
		// panning below.
		int touch = this.owner.touchState;

		Matrix m = this.owner.matrix;
		// touch state 2 (pinch zoom) is handled by the scale listener
		if (touch == 0 || touch == 1 || touch == 3) 
		{
			PointF last = this.lastTouchPoint;
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				// stop a running fling
				if( this.owner.fling != null && this.owner.fling.scroller != null )
				{
					ZoomImageView.setTouchState(this.owner.fling.imageView, 0);
					this.owner.fling.scroller.forceFinished(true);
				}
				ZoomImageView.setTouchState(this.owner, 1);
				break;

			case MotionEvent.ACTION_MOVE:
				// Only state 1, which ACTION_DOWN sets, pans; a move in state 0 or 3 is ignored.
				if (this.owner.touchState != 1)
					break;
				final float dx = event.getX() - last.x, dy = event.getY() - last.y;
				float imageWidth = ZoomImageView.getImageWidth(this.owner), imageHeight = ZoomImageView.getImageHeight(this.owner);
				// An axis on which the scaled image fits the view is not moved: an image 300 wide
				// in a view 400 wide gets dx of 0.
				m.postTranslate(imageWidth <= this.owner.viewWidth ? 0f : dx, imageHeight <= this.owner.viewHeight ? 0f : dy);
				this.owner.fixTranslation();
				// Updating the point makes the next move relative to this one rather than to the
				// original down.
				last.set(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				ZoomImageView.setTouchState(this.owner, 0);
				break;
			}
		}
		this.owner.setImageMatrix(m);
		return true;
	}
}
