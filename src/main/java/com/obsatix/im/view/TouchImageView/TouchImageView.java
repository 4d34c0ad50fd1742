/*
 * Pinch-zooms an ImageView by setting its view scale, clamped between 1 and 4 and kept across
 * gestures.
 */
package com.obsatix.im.view.TouchImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom from its own size up to four times; a tap still clicks it.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final ScaleGestureDetector scaleDetector;
	private float scale = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Each factor multiplies the running scale: at 3, a factor of 1.5 gives 4.5, which
				// is clamped to 4.
				scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// During a pinch the event is consumed, so it is not taken as a click. Otherwise the
		// normal ImageView handling runs.
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}
}
