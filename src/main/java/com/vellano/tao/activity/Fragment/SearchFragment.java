package com.vellano.tao.activity.Fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.vellano.tao.base.BaseFragment;
import com.gogo.taojia.R;

/**
 * Plain helper around an existing view, not itself a Fragment. The context passed in must be a
 * FragmentActivity, because showFragment casts it to one, with a fragment_container to show it in.
 */
public class SearchFragment {

	protected Context mContext;
	protected View mView;
	private RadioGroup mMainTabs;
	private BaseFragment mCurrentFragment;

	public SearchFragment(Context context, View view) {
		this.mContext = context;
		this.mView = view;
	}

	public void init() {
		findViews();
		setViews();
	}

	private void findViews() {
		mMainTabs = (RadioGroup) mView.findViewById(R.id.tabs_main);
	}

	private void setViews() {

	}

	public View getView() {
		return mView;
	}

	/**
	 * id should be a button inside tabs_main. Call init() first, or mMainTabs is still null.
	 */
	public void checkTab(int id) {
		mMainTabs.check(id);
	}

	public void showFragment(BaseFragment fragment) {
		if (mCurrentFragment != fragment) {
			FragmentTransaction ft = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, fragment);
			ft.addToBackStack(null);

			mCurrentFragment = fragment;
			ft.commitAllowingStateLoss();
		}
	}

	public BaseFragment getCurrentFragment() {
		return mCurrentFragment;
	}

}
