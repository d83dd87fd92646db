/*
 * Shows five MySellGoodFragment pages, each built with a different GoodsStatues value, in a
 * ViewPager linked to a scrollable TabLayout with custom tab views. init builds the pages and
 * tabs, then registers with EventBus; the registration lasts until onDestroy. Order updates
 * delivered to onEventMainThread reload the pages whose status matches the order's old and new
 * status.
 */
package com.vellano.tao.activity;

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
import com.vellano.tao.activity.Fragment.MySellGoodFragment;
import com.vellano.tao.adapter.FragmentCategoryAdapter;
import com.vellano.tao.module.model.OrderResponseModel;
import com.vellano.tao.util.GoodsStatues;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_mysellgoods)
public class SellgoodAcivity extends FragmentBaseActivity {

	@InjectView
	TabLayout tabs;

	@InjectView
	ViewPager viewpager;

	private int mTabSelectColor;
	private int mTabUnSelectColor;

	/**
	 * Indexed by tab position, filled by addTabItem and read by changeTabStyle.
	 */
	ArrayList<TextView> mTabTexts = new ArrayList<TextView>();
	ArrayList<ImageView> mTabImages = new ArrayList<ImageView>();
	ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	@InjectInit
	private void init(){
		setTitle(getString(R.string.sellgoods_title));
		setRightVisiable(false);

		mTabSelectColor = getResources().getColor(R.color.tabtxt_select);
		mTabUnSelectColor =  getResources().getColor(R.color.tabtxt_unselect);

		// Set before the adapter; it only restyles the custom tabs when the page changes.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				changeTabStyle(position);
			}
		});

		mFragments.clear();
		final ArrayList<String> categoryName = new ArrayList<String>();
		categoryName.add(getString(R.string.goods_respond));
		categoryName.add(getString(R.string.goods_deliver));
		categoryName.add(getString(R.string.goods_success));
		categoryName.add(getString(R.string.goods_nonsupport));
		categoryName.add(getString(R.string.goods_cancel));

		// This order must match categoryName. The values 1, 2, 32, 4 and 8 are what
		// onEventMainThread compares with getGoodsStatus().
		mFragments.add(new MySellGoodFragment(GoodsStatues.ORDER));
		mFragments.add(new MySellGoodFragment(GoodsStatues.DOING));
		mFragments.add(new MySellGoodFragment(GoodsStatues.SUCCESS));
		mFragments.add(new MySellGoodFragment(GoodsStatues.NOSUPPORT));
		mFragments.add(new MySellGoodFragment(GoodsStatues.CANCEL));


		FragmentCategoryAdapter adapter=new FragmentCategoryAdapter(getSupportFragmentManager(),mFragments,
				categoryName);
		viewpager.setAdapter( adapter );
		// Scrollable mode, so the five tabs need not fit the screen width.
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Keeps all five pages in memory once created instead of destroying those out of range.
		viewpager.setOffscreenPageLimit(mFragments.size());
		tabs.setupWithViewPager(viewpager);
		tabs.setTabsFromPagerAdapter(adapter);

		// Must follow setupWithViewPager and setTabsFromPagerAdapter, because getTabAt returns
		// null until those tabs exist.
		for(int i=0;i<categoryName.size();i++){
			addTabItem(categoryName.get(i), i);
		}

		viewpager.setCurrentItem(0);
		changeTabStyle(0);
		// Registered last, after mFragments is filled, because onEventMainThread walks that list.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles only orders where isBuy() is false. Each non-empty status is parsed as an int,
	 * matched against each page's getGoodsStatus(), and the first match is reloaded; for example,
	 * a move from status 1 to 2 reloads the first and second pages. A status that matches no page
	 * reloads nothing, and a non-numeric one makes Integer.parseInt throw.
	 */
	public void onEventMainThread(final OrderResponseModel model){
		if(!model.isBuy()){
			if(!TextUtils.isEmpty(model.getOldStatus())) {
				for (Fragment fragment : mFragments) {
					// The cast holds because init fills mFragments only with MySellGoodFragment.
					MySellGoodFragment mFragment = (MySellGoodFragment) fragment;
					if (Integer.parseInt(model.getOldStatus()) == mFragment.getGoodsStatus()) {
						mFragment.reloadData(mFragment.getGoodsStatus());
						break;
					}
				}
			}
			if(!TextUtils.isEmpty(model.getNewStatus())) {
				for (Fragment fragment : mFragments) {
					MySellGoodFragment mFragment = (MySellGoodFragment) fragment;
					if (Integer.parseInt(model.getNewStatus()) == mFragment.getGoodsStatus()) {
						mFragment.reloadData(mFragment.getGoodsStatus());
						break;
					}
				}
			}
		}
	}

	/**
	 * Same highlighting as in SearchActivity minus the slide: the selected tab gets the select
	 * color and a visible indicator, the rest get the unselect color and a hidden one.
	 */
	private void changeTabStyle(int position){

		for(int j=0;j<mTabTexts.size();j++){
			if(j==position){
				mTabTexts.get(j).setTextColor(mTabSelectColor);
				mTabImages.get(j).setVisibility(View.VISIBLE);
			}else{
				mTabTexts.get(j).setTextColor(mTabUnSelectColor);
				mTabImages.get(j).setVisibility(View.INVISIBLE);
			}
		}
	}

	private void addTabItem(String name,final int postion){
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_tab_item, null);
		TextView textView = (TextView) v
				.findViewById(R.id.txt);
		textView.setText(name);
		tabs.getTabAt( postion ).setCustomView(v);
		mTabTexts.add(textView);
		ImageView select = (ImageView)v.findViewById(R.id.select);
		mTabImages.add(select);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(viewpager.getCurrentItem()!=postion){
					viewpager.setCurrentItem(postion);
					tabs.getTabAt( postion ).select();

				}
			}
		});
	}
}
