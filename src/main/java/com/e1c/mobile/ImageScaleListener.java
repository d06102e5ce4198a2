/*
 * Turns pinch gestures into zoom on a ZoomImageView. Each scale step is applied around the gesture
 * focus, and touch state is 2 during the pinch and 0 after it. When the pinch ends outside the 1x
 * to 3x range, the zoom animates back to the nearest limit around the view centre.
 */
package com.e1c.mobile;

import android.view.ScaleGestureDetector;

public final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
{
	public final ZoomImageView owner;

	public ImageScaleListener(ZoomImageView owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public final boolean onScale(ScaleGestureDetector detector) 
	{
		this.owner.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) 
	{
		super.onScaleEnd(detector);
		ZoomImageView.setTouchState(this.owner, 0);
		float sc = this.owner.currentScale;
		boolean needToAnimate = false;
		// keep the zoom between 1x and 3x
		if( sc > 3.0F )
		{
			sc = 3.0F;
			needToAnimate = true;
		}
		else if( sc < 1.0F )
		{
			sc = 1.0F;
			needToAnimate = true;
		}
		
		if( needToAnimate )
			this.owner.postOnAnimation(new ZoomAnimation(this.owner, sc, this.owner.viewWidth / 2.0F, this.owner.viewHeight / 2.0F, true));
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) 
	{
		ZoomImageView.setTouchState(this.owner, 2);
		return true;
	}
}
