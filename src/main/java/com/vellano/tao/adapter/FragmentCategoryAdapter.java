/*
 * Gives the pager its pages from a fragment list owned by the caller, and gives the tabs their
 * names from a parallel list of titles. Both lists are kept by reference, not copied.
 */
package com.vellano.tao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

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
		// instantiateItem writes into this list, so it must be mutable, and the caller sees its
		// entries replaced.
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/**
	 * After a restore the pager shows the fragments the system rebuilt, not the new ones in
	 * fragments; each page shown is put back in fragments, so its owner reaches that one.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment f = (Fragment) super.instantiateItem(container, position);
		// Only pages that are actually shown are written back; a page that is never shown keeps
		// the fragment that was passed in.
		fragments.set(position, f);
		return f;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles may be shorter than fragments: with 5 fragments and 3 titles, pages 3 and 4 get a
		// null title.
		return position < titles.size() ? titles.get(position) : null;
	}
}
