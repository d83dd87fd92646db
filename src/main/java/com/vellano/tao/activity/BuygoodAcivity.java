/*
 * Shows the user's purchases in five swipeable tabs, one MyBuyGoodFragment per order status. init
 * builds the tab titles and fragments in matching order, and iniTabs binds them to the pager and
 * gives each tab a custom text-and-indicator view. The page listener and changeTabStyle keep the
 * selected tab's colour and indicator in step with the page. Order events from the event bus
 * reload only the tabs whose status matches the order's old or new status, and the activity
 * unregisters from the bus in onDestroy.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.vellano.tao.activity.Fragment.MyBuyGoodFragment;
import com.vellano.tao.adapter.FragmentCategoryAdapter;
import com.vellano.tao.module.model.OrderResponseModel;
import com.vellano.tao.util.GoodsStatues;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**我的抢购*/
@InjectLayer(parent=R.id.layout_common,value=R.layout.activity_mybuygoods)
@SuppressLint("NewApi")
public class BuygoodAcivity extends FragmentBaseActivity {	
	
	/**tab*/
	@InjectView
	TabLayout tabs;
	/**vp*/
	@InjectView
	ViewPager viewpager;
	/** tab选中的颜色*/
	private int mTabSelectColor;
	/** tab未选中的颜色*/
	private int mTabUnSelectColor;
	/**初始化成员变量*/
	ArrayList<TextView> mTabTexts = new ArrayList<>();
	/**
	 * Kept parallel to mTabTexts: index i holds the indicator image of tab i.
	 */
	ArrayList<ImageView> mTabImages = new ArrayList<>();
	
	/**
	 * 业务逻辑处理*/
	@InjectInit
	private void init(){
		setTitle(getString(R.string.buygoods_title));
		setRightVisiable(false);
		mTabSelectColor = getResources().getColor(R.color.tabtxt_select);
		mTabUnSelectColor=getResources().getColor(R.color.tabtxt_unselect);
		// Swiping to a page restyles the tabs through the same method that tab taps lead to.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				changeTabStyle(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The list is cleared before the five fragments are added, so it only ever holds this set.
		mFragments.clear();
		// 更换tab的文字
		ArrayList<String> Txt = new ArrayList<>();
		Txt.add(getString(R.string.goods_respond));
		Txt.add(getString(R.string.goods_sending));
		Txt.add(getString(R.string.goods_success));
		Txt.add(getString(R.string.goods_nonsupport));
		Txt.add(getString(R.string.goods_cancel));
		// Fragments must be added in the same order as the titles, since the adapter pairs them by
		// index.
		mFragments.add(new MyBuyGoodFragment(GoodsStatues.ORDER));
		mFragments.add(new MyBuyGoodFragment(GoodsStatues.DOING));
		mFragments.add(new MyBuyGoodFragment(GoodsStatues.SUCCESS));
		mFragments.add(new MyBuyGoodFragment(GoodsStatues.NOSUPPORT));
		mFragments.add(new MyBuyGoodFragment(GoodsStatues.CANCEL));
		
		iniTabs(Txt, mFragments);
		EventBus.getDefault().register(this);
	}
	
	ArrayList<Fragment> mFragments = new ArrayList<>();
	
	private void iniTabs(ArrayList<String> txt,ArrayList<Fragment> fragments) {
		FragmentCategoryAdapter adapter = new FragmentCategoryAdapter(
				getSupportFragmentManager(), fragments, txt);
		viewpager.setAdapter(adapter);
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		// The limit equals the page count, so all five fragments stay alive and can be reloaded by
		// events even when off screen.
		viewpager.setOffscreenPageLimit(mFragments.size());
		// setupWithViewPager creates the tabs that addTabItem then fetches by index, so it must
		// come first.
		tabs.setupWithViewPager(viewpager);
		tabs.setTabsFromPagerAdapter(adapter);
		
		for (int i = 0; i < txt.size(); i++) {
			addTabItem(txt.get(i),i);
		}
		viewpager.setCurrentItem(0);
		// Selecting page 0 when it is already current does not fire onPageSelected, so the first
		// style is applied directly.
		changeTabStyle(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/***
	 * 监听购买状态变化*/
	public void onEventMainThread(OrderResponseModel model) {
		// Only buy-side order events are handled; the old and new status each reload the first tab
		// whose status equals the parsed value, and a missing status is skipped.
		if (model.isBuy()) {
			if (!TextUtils.isEmpty(model.getOldStatus())) {
				for (Fragment m : mFragments) {
					MyBuyGoodFragment buy = (MyBuyGoodFragment) m;
					// For example, an order moving from the ORDER status to the DOING status
					// reloads exactly those two tabs and leaves the other three as they are.
					if (Integer.parseInt(model.getOldStatus()) == buy.getGoodsStatus()) {
						buy.reloadData(buy.getGoodsStatus());
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(model.getNewStatus())) {
				for (Fragment m : mFragments) {
					MyBuyGoodFragment buy = (MyBuyGoodFragment) m;
					if (Integer.parseInt(model.getNewStatus()) == buy.getGoodsStatus()) {
						buy.reloadData(buy.getGoodsStatus());
						break;
					}
				}
			}
		}
	}

	private void changeTabStyle(int postion){
		// Only the selected tab gets the select colour and a visible indicator; the others become
		// INVISIBLE, so every tab keeps its width.
		for (int i = 0; i < mTabTexts.size(); i++) {
			if(i==postion){
				mTabTexts.get(i).setTextColor(mTabSelectColor);
				mTabImages.get(i).setVisibility(View.VISIBLE);
			}else {
				mTabTexts.get(i).setTextColor(mTabUnSelectColor);
				mTabImages.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void addTabItem(String name,final int postion) {
		View v = LayoutInflater.from(BuygoodAcivity.this).inflate(
				R.layout.activity_tab_item, null);
		TextView txt = (TextView) v.findViewById(R.id.txt);
		txt.setText(name);
		tabs.getTabAt(postion).setCustomView(v);
		mTabTexts.add(txt);
		ImageView select = (ImageView) v.findViewById(R.id.select);
		mTabImages.add(select);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current tab does nothing; otherwise both the pager and the tab are
				// moved to that position.
				if (viewpager.getCurrentItem() != postion) {
					viewpager.setCurrentItem(postion);
					tabs.getTabAt(postion).select();
				}
			}
		});
	}
	
	
	
	
}
