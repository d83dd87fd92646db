/*
 * Forces the height measure spec to AT_MOST with a very large size, so the GridView lays out every
 * row and reports their total height. An enclosing scroll container then scrolls the whole grid,
 * and the grid itself has nothing left to scroll.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A GridView inside a ScrollView: measured to its full height, so it never scrolls itself. */
public class MyNoSBGridView extends GridView {
	public MyNoSBGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the 30 bits a MeasureSpec holds for the size; the
		// top two bits carry the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
