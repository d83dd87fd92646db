/*
 * Carries a page index for the receiver to act on; callers fill it with setIndex and read it with
 * getIndex, and a fragment can be attached with setFragment.
 */
package com.vellano.tao.activity.Fragment;

import android.support.v4.app.Fragment;

/**
 * EventBus message asking MainActivity to show the page at index (and reload it).
 */
public class FragmentEntity {
	private Fragment fragment;
	private int index;

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
