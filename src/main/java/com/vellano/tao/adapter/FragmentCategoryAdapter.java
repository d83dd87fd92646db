package com.vellano.tao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, titled by titles (the tab names). A state adapter, so a
 * new adapter with new fragments (HomeFragment rebuilding its categories) replaces the old pages.
 */
public class FragmentCategoryAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public FragmentCategoryAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < titles.size() ? titles.get(position) : null;
	}
}
