/*
 * Lets the user choose a city from a local list, by search, by a letter side bar, or from a
 * located suggestion. CityDBUtil supplies the full list into sortList, which CitySortAdapter
 * shows. A search hands the adapter a filtered copy instead. A Baidu LocationClient starts at init
 * and is stopped on stop, and its first fix that names a known city fills in the suggestion. Every
 * chosen city goes through saveCity, which either hands the name back to InitinfoActivity or saves
 * the province and city codes on the current user's server profile.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectStop;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellano.tao.adapter.CitySortAdapter;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.CityDBUtil;
import com.vellano.tao.view.MyCitySideBar;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.activity_user_city, parent = R.id.layout_common)
public class SetCityActivity extends CommonActivity {

	@InjectView
	TextView tv_city;
	@InjectView
	TextView tv_position;
	@InjectView
	EditText edt_search;
	@InjectView
	ListView lv_city;
	@InjectView
	MyCitySideBar sidebar;
	@InjectView
	TextView tv_overlay;
	@InjectView
	TextView tv_search;
	@InjectView
	ImageView iv_del;

	private CitySortAdapter adapter;

	private List<CityDBUtil.CityData> sortList = new ArrayList<CityDBUtil.CityData>();
	/**
	 * Cleared by the first fix that carries a city name, even if the lookup then fails, so later
	 * fixes never change the suggestion. A null fix or a null city name leaves it set.
	 */
	boolean isFirstLoc = true;

	private LocationClient mLocClient;
	private MyLocationListener myListener;

	private ModelManager modelManager;

	/**
	 * Holds the caller's "classname" extra. Only "InitinfoActivity" makes saveCity return the name
	 * instead of saving it; a missing extra counts as any other caller.
	 */
	private String tag = "";

	/**
	 * Set by a list tap or by the located suggestion. saveCity reads it, so it must be set before
	 * that call.
	 */
	private CityDBUtil.CityData city = null;

	@InjectInit
	private void init() {
		setTitle(getString(R.string.user_city_title));
		setRightVisiable(false);

		tag = getIntent().getStringExtra("classname");

		modelManager = ModelManager.getInstance();
		initLocation();
		initView();
	}

	@InjectStop
	private void stop() {
		// Stops the repeated location requests started in initLocation.
		mLocClient.stop();
	}

	private void initView() {
		sidebar.setTextView(tv_overlay);
		// sortList keeps the full, unfiltered list, and filterData always builds its result from
		// it.
		sortList.addAll(CityDBUtil.getInstance(this).getCities());
		adapter = new CitySortAdapter(this, sortList);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				city = (CityDBUtil.CityData) adapter.getItem(position);
				saveCity();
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
				// Emptying the box hides the clear icon and restores the full list. Typing only
				// shows the icon; filtering waits for the search button.
				if (s.length() == 0) {
					iv_del.setVisibility(View.GONE);
					filterData("");
				} else {
					iv_del.setVisibility(View.VISIBLE);
				}
			}
		});

		sidebar.setOnTouchingLetterChangedListener(new MyCitySideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no city falls under that letter, so the list stays where it is.
				if (position != -1) {
					lv_city.setSelection(position);
				}
			}
		});

	}

	private void filterData(String filterStr) {
		List<CityDBUtil.CityData> filterDataList = new ArrayList<CityDBUtil.CityData>();

		// An empty filter hands the full sortList to the adapter. Otherwise a city matches when
		// its name contains the text anywhere or its getCityPY value starts with it.
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = sortList;
		} else {
			filterDataList.clear();
			for (CityDBUtil.CityData city : sortList) {
				String name = city.getCityName();
				if (name.indexOf(filterStr.toString()) != -1
						|| city.getCityPY().startsWith(filterStr.toString())) {
					filterDataList.add(city);
				}
			}
		}
		adapter.updateListView(filterDataList);
	}

	private void initLocation() {
		tv_city.setText("");
		tv_city.setVisibility(View.GONE);
		// Until a fix arrives, the suggestion is hidden and the position label shows a waiting
		// message.
		tv_position.setText("正在定位");

		mLocClient = new LocationClient(this);
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms keeps fixes coming while the client runs, which is why isFirstLoc
		// guards the listener.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		// Address details are requested because the listener reads the city name from each fix.
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void saveCity() {
		if ("InitinfoActivity".equals(tag)) {
			Intent intent = new Intent(this, InitinfoActivity.class);
			intent.putExtra("city", city.getCityName());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			UserBean user = modelManager.getCurUser();
			if (user != null) {
				// The codes go onto the user object before the request so that updateUserInfo
				// sends them. Without a logged-in user, nothing happens.
				user.setProvinceCode(city.getProvCode());
				user.setCityCode(city.getCityCode());
				ServicerHelper.getInstance().updateUserInfo(user,
						new ServicerHelper.NetResult() {

							@Override
							public void Result(ResponseEntity r, BaseBean obj,
									String resultStr, int errorcode) {
								if (r.getStatus() == 0 && errorcode == 0) {
									String result = obj.getResultCode();
									String msg = obj.getResultDescription();
									if ("0".equals(result)) {
										// On success the codes are also set on the model manager's
										// current user, and the city name goes back with result
										// code 1.
										modelManager.getCurUser()
												.setProvinceCode(
														city.getProvCode());
										modelManager.getCurUser().setCityCode(
												city.getCityCode());

										Toast.makeText(SetCityActivity.this,
												"设置城市成功", Toast.LENGTH_LONG)
												.show();

										Intent intent = new Intent(
												SetCityActivity.this,
												UserActivity.class);
										intent.putExtra("city",
												city.getCityName());
										setResult(1, intent);
										finish();
									} else {
										Toast.makeText(SetCityActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(SetCityActivity.this,
											"设置城市失败", Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				tv_city.setText("");
				tv_city.setVisibility(View.GONE);
				tv_position.setText("定位失败");
				return;
			} else {
				String posCity = location.getCity();
				if (posCity == null) {
					tv_city.setText("");
					tv_city.setVisibility(View.GONE);
					tv_position.setText("定位失败");
					return;
				}

				if (isFirstLoc) {
					isFirstLoc = false;

					// Only a name ending in 市 is looked up, with that last character dropped. A
					// name without it gives no suggestion.
					if (posCity.length() > 0
							&& !"".equals(posCity.substring(posCity.length() - 1))
							&& "市".equals(posCity.substring(posCity.length() - 1))) {
						city = CityDBUtil.getInstance(SetCityActivity.this)
								.getCityByName(
										posCity.substring(0,
												posCity.length() - 1));

						// A city missing from the local database leaves the suggestion hidden.
						if (city != null) {
							tv_city.setText(city.getCityName());
							tv_city.setVisibility(View.VISIBLE);
							tv_position.setText(R.string.user_city_position);
						} 
					}

				}
			}
		}
	}

	@InjectMethod({ @InjectListener(ids = { R.id.tv_city, R.id.tv_search,
			R.id.iv_del }, listeners = { OnClick.class }) })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.tv_city:
			// The located city is saved only while it is named and its label is visible.
			if (city != null && !TextUtils.isEmpty(city.getCityName())
					&& tv_city.getVisibility() == View.VISIBLE) {
				saveCity();
			}
		case R.id.iv_del:
			edt_search.setText("");
			break;
		case R.id.tv_search:
			String strSearch = edt_search.getText().toString();
			filterData(strSearch);
			break;
		default:
			break;
		}
	}

}
