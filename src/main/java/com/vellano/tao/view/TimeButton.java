/*
 * initTimer saves the button's current text, sets 60 seconds left, disables the button and runs
 * the first tick. Each run shows the seconds left and reposts itself one second later. At 0, run
 * calls clearTimer, which drops any pending tick, restores the saved text and re-enables the
 * button. Calling initTimer during a countdown first clears the running one.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "send code" button: after a code is requested it is disabled and counts down 60 s, then
 * shows its own text and can be pressed again.
 */
public class TimeButton extends Button implements Runnable {
	private CharSequence text;
	private int left;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initTimer() {
		clearTimer();
		text = getText();
		left = 60;
		setEnabled(false);
		run();
	}

	public void clearTimer() {
		removeCallbacks(this);
		if (text != null) {
			setText(text);
		}
		setEnabled(true);
	}

	/** One tick of the countdown. */
	@Override
	public void run() {
		if (left == 0) {
			clearTimer();
		} else {
			// Post-decrement: the first tick shows "60s", then 59 and so on. The saved text comes
			// back after 60 one-second ticks.
			setText(left-- + "s");
			postDelayed(this, 1000);
		}
	}
}
