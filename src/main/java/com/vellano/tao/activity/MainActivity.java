/*
 * Hosts the four-tab home screen. A splash view hides after two seconds, and 100 ms after
 * injection initData fetches categories, builds the pager with two HomeFragment feeds, a recommend
 * page and the user page, and registers for EventBus events. The tab constants are both pager
 * positions and indexes into mFragments, so the add order in initData must match them. Bottom-bar
 * clicks, swipes and FragmentEntity events all move the pager, and refreshUI repaints the bar from
 * the current item. The user tab and the add button need a logged-in user and otherwise open
 * LoginActivity.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.activity.Fragment.FragmentEntity;
import com.vellano.tao.activity.Fragment.HomeFragment;
import com.vellano.tao.activity.Fragment.RecommendFragment;
import com.vellano.tao.adapter.FragmentAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.evenbus.CategoryChange;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.umanalytics;
import com.vellano.tao.view.MyViewPager;
import com.gogo.taojia.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.activity_main)
public class MainActivity extends FragmentActivity {

	/**
	 * These values double as ViewPager positions and mFragments indexes, in the order fragments
	 * are added in initData.
	 */
	private final int DYNAMIC = 0;
	private final int GOOD = 1;
	private final int RECOMMEND = 2;
	private final int USER = 3;
	@InjectView
	MyViewPager mViewpager;
	List<Fragment> mFragments;

	private int mState = 0;
	@InjectView
	View main_add;

	@InjectView
	TextView mainDy;

	@InjectView
	TextView mainGood;

	@InjectView
	TextView mainRecommend;

	@InjectView
	TextView mainUser;

	@InjectView
	View mainBg;

	@InjectView
	View main_add_txt;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@InjectInit
	private void init() {
		UmengUpdateAgent.update(this);
		// The splash background covers the screen for 2000 ms and is then removed;
		// onRestoreInstanceState hides it at once instead.
		mainBg.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				mainBg.setVisibility(View.GONE);
				
			}
		}, 2000);
		// initData runs from the pager's message queue 100 ms later, so mFragments stays null
		// until then and everything that indexes it depends on this having run.
		mViewpager.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 100);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 加载分类
		ModelManager.getInstance().getCategorys(new ServicerHelper.NetResultList() {

			@Override
			public void Result(ResponseEntity t, ArrayList<BaseBean> bean,
					String errorStr, int errorCode) {
				// A null list leaves the cached categories untouched and posts no CategoryChange,
				// so listeners keep their old data.
				if (bean != null) {
					ModelManager.getInstance().setCategorys(bean);
					// 发送通知
					EventBus.getDefault().post(new CategoryChange());
				}

			}
		});

		mFragments = new ArrayList<Fragment>();
		mFragments.add(HomeFragment.newInstance(false));
		mFragments.add(HomeFragment.newInstance(true));
		mFragments.add(RecommendFragment.newInstance());
		mFragments.add(MyHomeActivity.newInstance());

		ArrayList<String> titles = new ArrayList<String>();
		FragmentAdapter mAdapter = new FragmentAdapter(
				this.getSupportFragmentManager(), mFragments, titles);
		mViewpager.setAdapter(mAdapter);
		// A limit of 4 with only four pages keeps every fragment alive, so switching tabs never
		// recreates them.
		mViewpager.setOffscreenPageLimit(4);
		mViewpager.setCurrentItem(0);
		
		((HomeFragment) mFragments.get(DYNAMIC)).loadData();

		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			

			@Override
			public void onPageSelected(int position) {
				refreshUI();
				// Only the two feed tabs reload on every selection; the user page reloads through
				// its bottom button or a FragmentEntity event.
				if (position == DYNAMIC || position == GOOD) {
					HomeFragment frag = (HomeFragment) mFragments.get(position);
					frag.loadData();
				} 

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		refreshUI();

		try {
			// 注册
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 解注册
		EventBus.getDefault().unregister(this);
	}

	@InjectMethod({ @InjectListener(ids = { R.id.main_add, R.id.mainDy,
			R.id.mainGood, R.id.mainUser, R.id.mainRecommend }, listeners = OnClick.class) })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.mainDy:		
			mViewpager.setCurrentItem(DYNAMIC);
			break;
		case R.id.mainGood:			
			mViewpager.setCurrentItem(GOOD);
			break;
		case R.id.mainRecommend:		
			mViewpager.setCurrentItem(RECOMMEND);
			break;
		case R.id.mainUser:		
			// Without a current user the pager does not move and the login screen opens, so this
			// button never shows the user tab while logged out.
			if (ModelManager.getInstance().getCurUser() != null) {
				mViewpager.setCurrentItem(USER);
				BaseFragment fragment = (BaseFragment) mFragments.get(USER);
				fragment.loadData();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.main_add:
			if (ModelManager.getInstance().getCurUser() != null) {
				addNew();
			} else
				startActivity(new Intent(MainActivity.this, LoginActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * 设置底部按钮图标
	 * 
	 * @param view
	 * @param draw
	 */
	@SuppressLint("NewApi")
	private void setDrawableTop(TextView view, int draw) {
		// The relative variant places the icon above the text according to layout direction; it
		// needs API 17, hence the NewApi suppression.
		Drawable drawable = getResources().getDrawable(draw);
		view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable,
				null, null);
	}

	/**
	 * 刷新ui
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void refreshUI() {
		int unselect = getResources().getColor(R.color.txtUnSelect);
		int select = getResources().getColor(R.color.txtSelect);

		mainUser.setTextColor(unselect);
		setDrawableTop(mainUser, R.drawable.main_user);
		mainRecommend.setTextColor(unselect);
		setDrawableTop(mainRecommend, R.drawable.main_recommend);

		mainGood.setTextColor(unselect);
		setDrawableTop(mainGood, R.drawable.main_good);

		mainDy.setTextColor(unselect);
		setDrawableTop(mainDy, R.drawable.main_dy);

		// Every tab is first reset to the unselected color and icon, then only the current item is
		// highlighted, so exactly one tab looks selected.
		switch (mViewpager.getCurrentItem()) {
		case DYNAMIC:
			mainDy.setTextColor(select);
			setDrawableTop(mainDy, R.drawable.main_dy_select);

			break;
		case GOOD:
			mainGood.setTextColor(select);
			setDrawableTop(mainGood, R.drawable.main_good_select);

			break;
		case RECOMMEND:
			mainRecommend.setTextColor(select);
			setDrawableTop(mainRecommend, R.drawable.main_recommend_select);

			break;
		case USER:
			mainUser.setTextColor(select);
			setDrawableTop(mainUser, R.drawable.main_user_select);

			break;

		default:
			break;
		}

	}

	/**
	 * 添加新的
	 * */
	private void addNew() {
		// The player releases itself when playback completes, so no reference to it is kept here.
		MediaPlayer mp = MediaPlayer.create(this, R.raw.fold);
		mp.setOnCompletionListener(MediaPlayer::release);
		mp.start();
		Intent intent = new Intent(getApplicationContext(), AddActivity.class);
		// The label view's current height is passed as "bottom"; it is 0 if the view has not been
		// laid out yet.
		intent.putExtra("bottom", main_add_txt.getHeight());
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void onEventMainThread(FragmentEntity fragmentEntity) {

		System.out.println("收到通知:" + fragmentEntity);
		// The event index is used directly as pager position and list index, so it must lie in 0
		// to 3.
		mViewpager.setCurrentItem(fragmentEntity.getIndex());
		BaseFragment fragment = (BaseFragment) mFragments.get(fragmentEntity
				.getIndex());
		fragment.loadData();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private long mBackTime;

	/**
	 * 处理2次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Two back presses within 1500 ms kill the process: a press at 10000 ms stores the
			// time and shows the prompt, a second at 11200 ms is 1200 ms later and exits, while
			// one at 11600 ms just restarts the window.
			if (mBackTime == 0
					|| System.currentTimeMillis() - mBackTime > 1500) {
				mBackTime = System.currentTimeMillis();
				Toast.makeText(this, R.string.askforquit, Toast.LENGTH_SHORT)
						.show();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		try {
			// Saving state is reported to analytics as an error tagged with the class name, and
			// any failure of that report is ignored.
			umanalytics.getInstance().reportError(
					"onSaveInstanceStat:" + this.getLocalClassName());
		} catch (Exception e) {

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mainBg.setVisibility(View.GONE);
	}
}
