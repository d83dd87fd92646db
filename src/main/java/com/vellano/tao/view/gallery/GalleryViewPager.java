/*
 * Support ViewPager with only the inflation constructor. Swiping stops when a child calls
 * requestDisallowInterceptTouchEvent on it, as TouchImageView does while zoomed.
 */
package com.vellano.tao.view.gallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The gallery's pager; a zoomed TouchImageView keeps it from swiping. */
public class GalleryViewPager extends ViewPager {
	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
