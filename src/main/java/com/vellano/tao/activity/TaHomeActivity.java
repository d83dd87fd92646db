/*
 * Shows another user's home page with a back button and a radio group that swaps TaHomeFragment
 * pages into fragment_container. Every swap goes through showFragment, which replaces the
 * container only for a different fragment object and records each change on the back stack.
 */
package com.vellano.tao.activity;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;
import com.vellano.tao.activity.Fragment.TaHomeFragment;
import com.vellano.tao.base.BaseFragment;
import com.gogo.taojia.R;

/**
 * what: TA的主页
 */
@InjectLayer(R.layout.activity_tahome)
public class TaHomeActivity extends FragmentActivity {
	@InjectView
	ImageView iv_head; // 头像
	@InjectView
	TextView tv_nickname; // 昵称
	private BaseFragment mCurrentFragment;

	public void showFragment(BaseFragment fragment) {
		// 点击相同测结果不变
		if (mCurrentFragment != fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, fragment);
			// Each switch is pushed on the back stack, so Back steps through earlier pages before
			// leaving the activity.
			ft.addToBackStack(null);
			mCurrentFragment = fragment;
			// commitAllowingStateLoss avoids the exception a plain commit throws after state is
			// saved, but such a late change can be lost if the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@InjectMethod({ @InjectListener(ids = { R.id.tv_back }, listeners = { OnClick.class, OnRadioChecked.class }), })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

	@InjectMethod({ @InjectListener(ids = { R.id.rb_group }, listeners = { OnRadioChecked.class }) })
	private void radioCheck(RadioGroup group, int checkedId) {
		// Any other checked id is ignored and the current page stays.
		switch (checkedId) {
		case R.id.rb_dynamic:
			showFragment(TaHomeFragment.getInstance(TaHomeFragment.DYNAMIC));
			break;
		case R.id.rb_goods:
			showFragment(TaHomeFragment.getInstance(TaHomeFragment.GOODS));
			break;
		default:
			break;
		}
	}
}
