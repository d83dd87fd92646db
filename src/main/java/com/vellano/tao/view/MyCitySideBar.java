/*
 * Draws 27 rows (A to Z, then #) that split the view's height evenly, and maps each touch's Y
 * position to one of those rows. onTouchEvent updates choose and, only when the row changes,
 * notifies the listener and fills the overlay TextView. onDraw then bolds the row at choose. Both
 * setters are optional: a null listener or TextView is skipped. Lifting or cancelling the touch
 * hides the overlay and clears the highlight.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter bar beside the city list: A-Z and #, one row each. Touching or sliding over a letter
 * reports it to the listener and shows it in the overlay TextView until the finger lifts.
 */
public class MyCitySideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the highlighted row, or -1 for none. Resetting it to -1 on lift makes the next
	 * touch report its letter again, even the same one.
	 */
	private int choose = -1;

	public MyCitySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xff666666);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = (float) getHeight() / LETTERS.length;
		// Text size is 70% of the smaller of row height and view width. For example, a view 540 px
		// tall has 20 px rows, which gives 14 px text when the width is at least 20.
		paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setFakeBoldText(i == choose);
			// The baseline sits at 0.8 of each row's height, so row i's glyph fills the band
			// between h*i and h*(i+1).
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else {
			// Takes the fraction of the height and scales it by 27, truncating the result. For
			// example, y = 270 on a 540 px view gives 13, which is "N". Indices below 0 or 27 and
			// above are dropped by the range check.
			int c = (int) (event.getY() / getHeight() * LETTERS.length);
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (textView != null) {
					textView.setText(LETTERS[c]);
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
		// Redraws on every event, so the bold row follows choose, including its reset to -1.
		invalidate();
		// Returning true keeps the moves and the final up coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
