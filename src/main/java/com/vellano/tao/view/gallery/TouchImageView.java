/*
 * Feeds every touch to a ScaleGestureDetector, whose onScale sets scaleX and scaleY within 1 to 4.
 * scaled marks a gesture in which a pinch changed the scale, and it is reset on each ACTION_DOWN.
 * While a gesture has zoomed, or the image stays above 1x, the parent is asked not to intercept,
 * so the pager cannot swipe. A zooming gesture reaches ImageView's own handling as ACTION_CANCEL,
 * so no click fires.
 */
package com.vellano.tao.view.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Gallery image: pinch to zoom (1x to 4x). While zoomed the pager does not swipe; a pinch is
 * never taken for a click.
 */
public class TouchImageView extends ImageView {
	private final ScaleGestureDetector detector;
	private boolean scaled;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamped to 1..4. For example, a scale of 3.5 times a factor of 1.2 gives 4.2,
				// which becomes 4.
				float s = Math.max(1f, Math.min(getScaleX() * d.getScaleFactor(), 4f));
				setScaleX(s);
				setScaleY(s);
				scaled = true;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scaled = false;
		}
		detector.onTouchEvent(event);
		// Sent on every event, so the lock is released once a new gesture starts at 1x.
		getParent().requestDisallowInterceptTouchEvent(scaled || getScaleX() > 1f);
		if (scaled) {
			// obtain makes a copy, so the event the caller passed in is left unchanged.
			event = MotionEvent.obtain(event);
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		super.onTouchEvent(event);
		// Always true, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
