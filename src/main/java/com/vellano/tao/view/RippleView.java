/*
 * Starts a ripple on every ACTION_DOWN seen in onInterceptTouchEvent. It records the touch point,
 * then animates radius from 0 to the view's diagonal over 300 ms, invalidating on each frame.
 * dispatchDraw paints a translucent circle over the children while radius is above 0. When the
 * animation ends, radius returns to 0 and the listener gets this view. Children still receive
 * every touch.
 */
package com.vellano.tao.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws a ripple spreading from where it is touched; the listener is told
 * when the ripple has finished.
 */
public class RippleView extends RelativeLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnRippleCompleteListener listener;
	/**
	 * Touch point and current radius, shared by the touch handler, the animator callbacks and
	 * drawing; a radius of 0 means no ripple is drawn.
	 */
	private float x, y, radius;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x22000000);
		setWillNotDraw(false);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
			// The diagonal is the farthest any point of the view can lie from the touch, so the
			// circle always ends up covering the whole view. For example, a 300x400 view gives a
			// radius of 500.
			ValueAnimator a = ValueAnimator.ofFloat(0, (float) Math.hypot(getWidth(), getHeight()));
			a.setDuration(300);
			a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					radius = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			a.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing radius before the callback removes the circle even if the listener
					// starts another screen.
					radius = 0;
					invalidate();
					if (listener != null) {
						listener.onComplete(RippleView.this);
					}
				}
			});
			a.start();
		}
		// Never intercepts, so the ripple only watches the touch and the children handle the
		// click.
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The circle is drawn after the children, so it lies on top of them.
		super.dispatchDraw(canvas);
		if (radius > 0) {
			canvas.drawCircle(x, y, radius, paint);
		}
	}

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}
}
