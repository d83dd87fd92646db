/*
 * Subclass of the support ViewPager that adds nothing beyond the two-argument constructor that
 * layout inflation calls.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The app's ViewPager (declared in layouts under this name). */
public class MyViewPager extends ViewPager {
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
