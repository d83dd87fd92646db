/*
 * Runs a keyword search across three pages: two HomeDetailFragment instances and a
 * SearchResultFragment for users, shown in a ViewPager linked to a TabLayout with custom tab
 * views. Before any search, a list of past keys from SharedPreferencesUtils is visible. Submitting
 * from the keyboard, the search button or a history item all goes through search, which stores the
 * key, swaps the history list for the tabs and hands the key to every page. Tab highlighting uses
 * mTabTexts and mTabImages, filled by addTabItem and restyled by changeTabStyle on each page
 * change.
 */
package com.vellano.tao.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.activity.Fragment.HomeDetailFragment;
import com.vellano.tao.activity.Fragment.SearchResultFragment;
import com.vellano.tao.adapter.FragmentCategoryAdapter;
import com.vellano.tao.adapter.SearchHistoryAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.util.SharedPreferencesUtils;
import com.vellano.tao.view.MyViewPager;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_search)
public class SearchActivity extends FragmentActivity implements SearchHistoryAdapter.SearchLister{


	@InjectView
	LinearLayout search_history;
	@InjectView
	ListView searchHistoryList;


	@InjectView
	EditText search_searchedit;

	@InjectView
	TextView search_todo;

	@InjectView
	TabLayout tabs;

	@InjectView
	MyViewPager viewpager;

	private BaseFragment mCurrentFragment;

	ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	FragmentCategoryAdapter mFragmentCategoryAdapter;

	private int mTabSelectColor;
	private int mTabUnSelectColor;

	boolean searchHistoryListAddFooter=false;

	/**
	 * Parallel lists indexed by tab position: entry i holds the label and the indicator image of
	 * tab i.
	 */
	ArrayList<TextView> mTabTexts = new ArrayList<TextView>();
	ArrayList<ImageView> mTabImages = new ArrayList<ImageView>();

	private HomeDetailFragment mDyDetailFragment;
	private HomeDetailFragment mGoodDetailFragment;
	private SearchResultFragment mSearchResultFragment;
	@InjectInit
	private void init(){
		loadSearchKeys();

		search_searchedit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search_searchedit.setInputType(InputType.TYPE_CLASS_TEXT);
		// Either the IME search action or a hardware Enter key goes through click(search_todo),
		// the same path as tapping the search button; returning true consumes the event.
		search_searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					click(search_todo);
					return true;
				}
				return false;
			}
		});


		loadDatas();

	}

	@Override
	public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
		super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
	}

	private void loadDatas(){
		ArrayList<String> categoryName = new ArrayList<String>();
		categoryName.add(getString(R.string.title_dy));
		categoryName.add(getString(R.string.title_good));
		categoryName.add(getString(R.string.main_tittle_user));

		mFragments.clear();
		mTabTexts.clear();
		mTabImages.clear();


		// Same arguments as the second page except the first flag, which is true there; both pages
		// get the key later through reloadDataByKey.
		mDyDetailFragment = HomeDetailFragment.newInstance(false,"",
				"",null,false);

		mFragments.add(mDyDetailFragment);
		mGoodDetailFragment = HomeDetailFragment.newInstance(true,"",
				"",null,false);

		mFragments.add(mGoodDetailFragment);
		mSearchResultFragment = SearchResultFragment.getInstance(SearchResultFragment.USERS);
		mFragments.add(mSearchResultFragment);


		this.mFragmentCategoryAdapter = new FragmentCategoryAdapter(getSupportFragmentManager(), mFragments,
				categoryName);
		viewpager.setAdapter( mFragmentCategoryAdapter );
		tabs.setTabMode(TabLayout.MODE_FIXED );
		viewpager.setCurrentItem( 0 );
		// The limit equals the page count, so all three pages stay in memory once created instead
		// of being destroyed when swiped away.
		viewpager.setOffscreenPageLimit(mFragments.size());
		tabs.setupWithViewPager( viewpager );

		tabs.setTabsFromPagerAdapter( mFragmentCategoryAdapter );

		// The colors must be loaded before changeTabStyle(0) below, which applies them.
		mTabSelectColor = getResources().getColor(R.color.tabtxt_select);
		mTabUnSelectColor =  getResources().getColor(R.color.tabtxt_unselect);

		// Runs after the tabs exist: getTabAt(i) returns null for a position with no tab, so
		// calling addTabItem earlier would fail on setCustomView.
		for(int i=0;i<categoryName.size();i++){
			addTabItem(categoryName.get(i),i);
		}
		viewpager.setCurrentItem(0);
		// Styles the first tab directly, because the page listener is attached only after this.
		// Since mLastTabPosition is still -1, no slide animation runs.
		changeTabStyle(0);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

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
	}
	/**
	 * -1 means no tab has been styled yet; otherwise it holds the previously selected position,
	 * which is the start point of the slide.
	 */
	private int mLastTabPosition = -1;
	private void changeTabStyle(int position){

		for(int j=0;j<mTabTexts.size();j++){
			if(j==position){
				mTabImages.get(j).setVisibility(View.VISIBLE);
				mTabTexts.get(j).setTextColor(mTabSelectColor);

				int[] location = new int[2];
				mTabImages.get(j).getLocationInWindow(location);
				// Despite the name, index 0 from getLocationInWindow is the horizontal window
				// coordinate.
				int currY =location[0] ;


				if(mLastTabPosition != -1 && mLastTabPosition != position){
					int[] lastloctions = new int[2] ;
					mTabImages.get(mLastTabPosition).getLocationInWindow(lastloctions);
					int lastY =lastloctions[0];

					AnimatorSet set_out = new AnimatorSet();

					ObjectAnimator animator_out1 = ObjectAnimator
							.ofFloat(mTabImages.get(j), "translationX", lastY -currY, 0);
					set_out.playTogether(animator_out1);
					set_out.setDuration(300);
					set_out.start();
				}


			}else{
				mTabImages.get(j).setVisibility(View.INVISIBLE);
				mTabTexts.get(j).setTextColor(mTabUnSelectColor);

			}
		}
		mLastTabPosition = position;

	}

	private void addTabItem(String name,final int postion){
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_tab_item, null);
		TextView textView = (TextView) v
				.findViewById(R.id.txt);
		textView.setText(name);
		ImageView select = (ImageView)v.findViewById(R.id.select);
		// The custom view replaces the tab's own content, so its click listener below selects the
		// page itself, and skips the call when that page is already current.
		tabs.getTabAt( postion ).setCustomView(v);
		mTabTexts.add(textView);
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

	private void loadSearchKeys() {

		// Builds a fresh adapter over the stored keys on each call; tapping a history entry comes
		// back through searchKey via setSearchLister.
		ArrayList<String> menu = SharedPreferencesUtils.getHistorySearchKeys(this);
		SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(
				getApplication(), menu);
		View footView = getLayoutInflater().inflate(R.layout.view_searchhistory_foot, null);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearHistory();
			}
		});
		// 尾标签只添加一次
		if(!searchHistoryListAddFooter) {
			searchHistoryList.addFooterView(footView);
			searchHistoryListAddFooter=true;
		}
		searchHistoryList.setAdapter(searchHistoryAdapter);

		searchHistoryAdapter.setSearchLister(SearchActivity.this);
	}
	private void clearHistory(){
		// Overwrites the stored history and shows an adapter over an empty list; the footer view
		// stays attached.
		SharedPreferencesUtils.setHistorySearchKeys(getApplicationContext(), "");
		ArrayList<String> menu = new ArrayList<>();
		SearchHistoryAdapter searchHistoryAdapter = new SearchHistoryAdapter(
				getApplication(), menu);
		searchHistoryList.setAdapter(searchHistoryAdapter);
		searchHistoryAdapter.setSearchLister(SearchActivity.this);

	}
	/**
	 * Skips the transaction when the fragment is already current. commitAllowingStateLoss lets the
	 * replace run even after state has been saved, in which case it may not survive recreation.
	 */
	public void showFragment(BaseFragment fragment) {

		if (mCurrentFragment != fragment) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			ft.replace(R.id.fragment_container,fragment);
			ft.addToBackStack(null);
			mCurrentFragment = fragment;
			ft.commitAllowingStateLoss();
		}
	}
	@InjectMethod({ @InjectListener(ids = { R.id.search_cannel, R.id.search_todo }, listeners = OnClick.class) })
	private void click(View view) {
		switch (view.getId()) {
			case R.id.search_cannel:
				finish();
				break;
			case R.id.search_todo:
				search(search_searchedit.getText().toString());
				break;
			default:
				break;
		}
	}
	private void search(String key) {
		// A null or empty key returns before anything changes, so an empty submit keeps the
		// history list on screen.
		if(key==null || key.equals("")){
			return;
		}
		// The key is stored before the pages reload, so it appears in the list the next time
		// loadSearchKeys runs.
		SharedPreferencesUtils.setHistorySearchKeys(getApplicationContext(), key);
		viewpager.setVisibility(View.VISIBLE);
		tabs.setVisibility(View.VISIBLE);
		search_history.setVisibility(View.INVISIBLE);
		mDyDetailFragment.reloadDataByKey(key);
		mGoodDetailFragment.reloadDataByKey(key);
		mSearchResultFragment.search(key);


	}
	/**
	 * Only the first back event (repeat count 0) is intercepted. It finishes the activity
	 * directly, so fragments added by showFragment are not popped first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back键关闭当前页面
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Callback from SearchHistoryAdapter when a stored key is chosen; it reuses search, which
	 * stores that key again.
	 */
	@Override
	public void searchKey(String key) {
		search(key);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Running init again reloads the history and rebuilds all pages and tabs. loadDatas clears
		// the fragment and tab lists first, and searchHistoryListAddFooter prevents a second
		// footer, so nothing is duplicated.
		init();
	}
}
