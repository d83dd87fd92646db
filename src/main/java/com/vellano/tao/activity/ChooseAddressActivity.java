/*
 * Lets the user pick an address, either from places around the map centre or from a keyword search
 * in the current city, and returns the choice to whoever started the activity. Location fixes set
 * positionCity and, on the first fix, centre the map and ask the geocoder for places near that
 * point. Dragging the map or pressing the location button does the same for the new centre. The
 * listener inner classes replace mPoiList or mSearchlist and notify the two adapters that read
 * those fields. Focus on the search box swaps the nearby panel for the search panel, and tapping a
 * row in either list returns that place as an AddressDetailBean under RESULT_OK.
 */
package com.vellano.tao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.vellano.tao.module.model.AddressDetailBean;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout and views are bound by the injection library's annotations, and init reads the injected
 * views, so it relies on them being bound before it runs.
 */
@InjectLayer(R.layout.activity_choose_address)
public class ChooseAddressActivity extends Activity {

	@InjectView
	TextView tv_back, tv_status, tv_cancel;
	@InjectView
	MapView map_view;
	@InjectView
	ImageView iv_position;
	@InjectView
	EditText edt_search;
	@InjectView
	LinearLayout layout_geocode, layout_poisearch;
	@InjectView
	ListView lv_address, lv_poisearch;

	final float ZOOM_LEVEL = 18f;
	private BaiduMap mBaiduMap = null;

	// 定位相关
	private LocationClient mLocClient;
	MyLocationListener myLocationListener = new MyLocationListener();
	GeoCoder mSearch = null;
	MyGetGeoCoderResultListener myGeoResultListener = new MyGetGeoCoderResultListener();
	PoiSearch mPoiSearch = null;
	MyPoiSearchResultListener myPoiSearchResultListener = new MyPoiSearchResultListener();

	private String positionCity = "";
	/**
	 * Cleared by the first fix that reports a city, so only that fix recentres the map and
	 * reverse-geocodes; later fixes only move the location marker.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * mPoiList holds places near the chosen point, read by MyAddressAdapter and the first list's
	 * click handler; mSearchlist holds keyword results for the second list. The listeners swap in
	 * new lists rather than refilling these, so nothing may keep a reference to the old list.
	 */
	List<PoiInfo> mPoiList = new ArrayList<>();
	List<PoiInfo> mSearchlist = new ArrayList<>();
	MyAddressAdapter mAdapter;
	MyPoiSearchAdapter mPoiSearchAdapter;

	/**
	 * Written only by the first fix, and used by the location button to recentre. Until a fix
	 * arrives they stay at 0.
	 */
	private double cur_latitude = 0;
	private double cur_longitude = 0;
	/**
	 * The point last sent to the geocoder: set from the first fix and again on each touch release.
	 */
	LatLng llocation = null;

	@InjectInit
	private void init() {
		initMapView();
		initView();
	}

	private void initMapView() {
		mBaiduMap = map_view.getMap();
		// 开启定位图层，
		mBaiduMap.setMyLocationEnabled(true);
		// 设置地图缩放等级
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(ZOOM_LEVEL);
		mBaiduMap.animateMapStatus(u);
		// 地图touch监听
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// On finger lift the point under the centre of the map view becomes the chosen
					// spot, so dragging moves the selection. For a 1080 by 1920 view the screen
					// point used is (540, 960).
					llocation = mBaiduMap.getProjection().fromScreenLocation(
							new Point(map_view.getWidth() / 2, map_view
									.getHeight() / 2));
					// Runs while mPoiList still holds the previous results, so it shows the list
					// or the failure text for those. The geocoder callback calls it again with the
					// new results.
					updateListStatus();
					reverseGeoCodePosition(llocation);
					break;
				default:
					break;
				}
			}
		});

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myLocationListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		// bd09ll coordinates match the map, so fixes can be drawn and geocoded without conversion;
		// the scan span asks for a fix every 1000 ms, and address data is requested so getCity can
		// return a city.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setAddrType("all");

		mLocClient.setLocOption(option);
		// Fixes keep coming until onDestroy stops the client.
		mLocClient.start();
		// One geocoder and one POI search serve every request; their results arrive in the
		// listener objects and both are destroyed in onDestroy.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(myGeoResultListener);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(myPoiSearchResultListener);
	}

	private void initView() {
		layout_poisearch.setVisibility(View.GONE);
		layout_geocode.setVisibility(View.VISIBLE);
		// Focus decides which panel shows; tv_cancel is visible only while the search box has
		// focus.
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					layout_poisearch.setVisibility(View.VISIBLE);
					layout_geocode.setVisibility(View.GONE);
					tv_cancel.setVisibility(View.VISIBLE);
				} else {
					layout_poisearch.setVisibility(View.GONE);
					layout_geocode.setVisibility(View.VISIBLE);
					tv_cancel.setVisibility(View.GONE);
				}
			}
		});
		edt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText("") done by cancel, which sends a
				// search with an empty keyword once a city is known.
				String keyword = s.toString();
				getSuggestionByKeyword(keyword);
			}
		});
		mAdapter = new MyAddressAdapter(this);
		lv_address.setAdapter(mAdapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean carries name, address and coordinates from the tapped place. setResult
				// delivers the intent to the activity that started this one, under the key
				// addressDetail; the class in the intent does not pick the receiver.
				PoiInfo poiInfo = mPoiList.get(position);
				AddressDetailBean detailBean = new AddressDetailBean();
				detailBean.setName(poiInfo.name);
				detailBean.setAddress(poiInfo.address);
				detailBean.setLatitude(poiInfo.location.latitude);
				detailBean.setLongitude(poiInfo.location.longitude);
				Intent intent = new Intent(ChooseAddressActivity.this,
						EditAddressActivity.class);
				intent.putExtra("addressDetail", detailBean);
				setResult(RESULT_OK, intent);
				ChooseAddressActivity.this.finish();
			}
		});
		mPoiSearchAdapter = new MyPoiSearchAdapter(this);
		lv_poisearch.setAdapter(mPoiSearchAdapter);
		lv_poisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same result as the nearby list, built from the keyword results instead.
				PoiInfo poiInfo = mSearchlist.get(position);
				AddressDetailBean detailBean = new AddressDetailBean();
				detailBean.setName(poiInfo.name);
				detailBean.setAddress(poiInfo.address);
				detailBean.setLatitude(poiInfo.location.latitude);
				detailBean.setLongitude(poiInfo.location.longitude);
				Intent intent = new Intent(ChooseAddressActivity.this,
						EditAddressActivity.class);
				intent.putExtra("addressDetail", detailBean);
				setResult(RESULT_OK, intent);
				ChooseAddressActivity.this.finish();
			}
		});
	}

	@InjectMethod(value = { @InjectListener(ids = { R.id.btn_location,
			R.id.tv_back, R.id.tv_cancel }, listeners = { OnClick.class }) })
	void click(View v) {
		switch (v.getId()) {
		case R.id.btn_location:
			localPosition();
			break;
		// clearFocus also fires the focus listener, which repeats the panel swap and hides
		// tv_cancel.
		case R.id.tv_cancel:
			layout_poisearch.setVisibility(View.GONE);
			layout_geocode.setVisibility(View.VISIBLE);
			edt_search.setText("");
			edt_search.clearFocus();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void localPosition() {
		// Recentres on the first fix, not the latest one, since only the first fix stores these
		// coordinates.
		LatLng ll = new LatLng(cur_latitude, cur_longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		updateListStatus();
		reverseGeoCodePosition(ll);
	}

	public void getSuggestionByKeyword(String keyword) {
		// Searches need a city. positionCity stays empty until a location fix reports one, so
		// typing before that sends no request.
		if (positionCity == null || TextUtils.isEmpty(positionCity))
			return;
		// Clearing and redrawing before the request removes stale rows while it runs; pageCapacity
		// caps one page at 20 places.
		mSearchlist.clear();
		mPoiSearchAdapter.notifyDataSetChanged();
		mPoiSearch
				.searchInCity((new PoiCitySearchOption()).city(positionCity)
						.keyword(keyword).pageCapacity(20));
	}

	public void reverseGeoCodePosition(LatLng location) {
		// The list stays empty on screen until onGetReverseGeoCodeResult fills it.
		mPoiList.clear();
		mAdapter.notifyDataSetChanged();
		mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(location));
	}

	public void updateListStatus() {
		// With no places the failure text replaces the list; with any places the list is shown and
		// the status hidden.
		if (mPoiList.size() == 0) {
			tv_status.setText(getString(R.string.user_address_choose_fail));
			tv_status.setVisibility(View.VISIBLE);
			lv_address.setVisibility(View.GONE);
		} else {
			tv_status.setText(getString(R.string.user_address_choose_loading));
			tv_status.setVisibility(View.GONE);
			lv_address.setVisibility(View.VISIBLE);
		}
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// positionCity is written before its null test, so a fix without a city leaves it
			// null, which getSuggestionByKeyword treats like empty.
			if (location == null || map_view == null)
				return;
			positionCity = location.getCity();
			if (positionCity == null)
				return;
			// The marker's accuracy circle takes the fix radius; the marker moves on every fix
			// with a city.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only here does the map move and a geocode start automatically; later movement comes
			// from touch or the location button.
			if (isFirstLoc) {
				isFirstLoc = false;
				cur_latitude = location.getLatitude();
				cur_longitude = location.getLongitude();
				llocation = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(llocation);
				mBaiduMap.animateMapStatus(u);
				reverseGeoCodePosition(llocation);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}

	public class MyGetGeoCoderResultListener implements
			OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// This replaces the field rather than filling it, and both the adapter and the item
			// click read mPoiList on each call. A null or failed result returns early, leaving the
			// list cleared and the status unchanged. A spot with no places nearby gives no list,
			// which is kept as an empty one.
			mPoiList = result.getPoiList() == null ? new ArrayList<PoiInfo>() : result.getPoiList();
			// The status check runs on the new list before the adapter redraws from it.
			updateListStatus();
			mAdapter.notifyDataSetChanged();
		}

	}

	public class MyPoiSearchResultListener implements
			OnGetPoiSearchResultListener {

		@Override
		public void onGetPoiResult(PoiResult result) {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// As with mPoiList, the field is replaced. A failed search leaves the list that
			// getSuggestionByKeyword cleared.
			mSearchlist = result.getAllPoi();
			mPoiSearchAdapter.notifyDataSetChanged();
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {

		}

	}

	public class MyAddressAdapter extends BaseAdapter {

		private Context mContext;

		public MyAddressAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Null tests here cover a field set from a search result; getView indexes the list
			// directly and is only called for positions below getCount.
			return mPoiList == null ? 0 : mPoiList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPoiList == null ? null : mPoiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = convertView;
			// Rows are inflated only when no recycled view is offered; a recycled view brings its
			// ViewHolder in the tag, saving the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_choose_address_item, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			PoiInfo poiInfo = mPoiList.get(position);
			// Row 0 is the first place the geocoder returned for the chosen point and is drawn
			// with its own icon, a fixed prefix and a highlight colour; every other row uses the
			// plain icon and colour.
			if (position == 0) {
				viewHolder.iv_position.setImageDrawable(getResources()
						.getDrawable(R.drawable.mark_normal));
				viewHolder.tv_name
						.setText("[\u5f53\u524d]" + poiInfo.name);
				viewHolder.tv_name.setTextColor(getResources().getColor(
						R.color.address_current_txt));
			} else {
				viewHolder.iv_position.setImageDrawable(getResources()
						.getDrawable(R.drawable.postion_icon_normal));
				viewHolder.tv_name.setText(poiInfo.name);
				viewHolder.tv_name.setTextColor(getResources().getColor(
						R.color.color50));
			}
			// Both branches set icon, text and colour, so a recycled row never keeps the styling
			// of its previous position.
			viewHolder.tv_address.setText(poiInfo.address);
			return view;
		}

	}

	public class MyPoiSearchAdapter extends BaseAdapter {

		private Context mContext;

		public MyPoiSearchAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mSearchlist != null ? mSearchlist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mSearchlist != null ? mSearchlist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.activity_choose_address_item, null);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			PoiInfo poiInfo = mSearchlist.get(position);
			// Search rows always get the plain styling, with no special first row.
			viewHolder.iv_position.setImageDrawable(getResources().getDrawable(
					R.drawable.postion_icon_normal));
			viewHolder.tv_name.setText(poiInfo.name);
			viewHolder.tv_name.setTextColor(getResources().getColor(
					R.color.color50));
			viewHolder.tv_address.setText(poiInfo.address);
			return view;
		}

	}

	/**
	 * Both adapters inflate the same row layout, so they share this holder of its three views.
	 */
	class ViewHolder {
		ImageView iv_position;
		TextView tv_name;
		TextView tv_address;

		public ViewHolder(View view) {
			iv_position = (ImageView) view.findViewById(R.id.iv_position);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
		}
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume, pause and destroy forwarded to it.
		map_view.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		map_view.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop first, then the map layer, the map view and both searches are
		// released before the superclass call.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		map_view.onDestroy();
		mSearch.destroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
