/*
 * Lays out every view an adapter makes in one horizontal row inside a scroll view, and reports a
 * tap on any of them through a single ClickEvent.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row of the adapter's views (a post's images); tapping any of them
 * fires the ClickEvent.
 */
public class HorizontalListViewEx extends HorizontalScrollView implements View.OnClickListener {
	private final LinearLayout row;
	private ClickEvent clickEvent;

	public HorizontalListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		// A HorizontalScrollView holds one child, so all the views go into this row.
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each view is made fresh, with no recycled view passed in; a later setAdapter removes
			// the old views first.
			View v = adapter.getView(i, null, row);
			v.setOnClickListener(this);
			row.addView(v);
		}
	}

	public void setClickEvent(ClickEvent clickEvent) {
		this.clickEvent = clickEvent;
	}

	@Override
	public void onClick(View v) {
		if (clickEvent != null) {
			// The tapped view is not passed on, so the callback cannot tell which image was
			// tapped; with no ClickEvent set, taps do nothing.
			clickEvent.click();
		}
	}

	public interface ClickEvent {
		void click();
	}
}
