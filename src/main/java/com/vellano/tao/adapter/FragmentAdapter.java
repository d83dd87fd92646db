/*
 * Passes its arguments straight to FragmentCategoryAdapter and adds nothing, so both behave the
 * same for the same fragments and titles.
 */
package com.vellano.tao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** MainActivity's name for the pager adapter: FragmentCategoryAdapter. */
public class FragmentAdapter extends FragmentCategoryAdapter {
	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments, titles);
	}
}
