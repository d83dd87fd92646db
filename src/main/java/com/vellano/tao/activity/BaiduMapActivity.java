/*
 * Shows a map with a marker on a fixed target point, tracks the device through the location client
 * and displays the distance between them. init sets the zoom, starts periodic location requests
 * and places the marker. Each location callback updates the my-location layer and recomputes the
 * distance text only when the coordinates change. The location button pans the map to the last
 * stored fix, and the map view's lifecycle is forwarded from resume, pause and destroy.
 */
package com.vellano.tao.activity;

import android.view.View;
import android.widget.Button;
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
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gogo.taojia.R;

/**
 * 显示商家位置，并显示当前位置与商家的距离
 * 
 */
@InjectLayer(value=R.layout.activity_baidu_map,parent=R.id.layout_common)
public class BaiduMapActivity extends CommonActivity {

	@InjectView 
	MapView bmapView;
	@InjectView 
	Button btn_location;
	@InjectView 
	TextView txt_addr;
	@InjectView 
	TextView txt_distance;
	final float ZOOM_LEVEL = 15f;

	LocationClient mLocClient;
	/**
	 * Both start at 0, so a first fix at other coordinates sets the distance; until then
	 * localPosition pans to latitude 0, longitude 0.
	 */
	double cur_latitude = 0;
	double cur_longitude = 0;
	BaiduMap mBaiduMap = null;

	@InjectMethod(@InjectListener(ids = R.id.btn_location, listeners = OnClick.class))
	void click(View v) {
		switch (v.getId()) {
		case R.id.btn_location:
			localPosition();
			break;
		}
	}

	@Override
	protected void setTopInfo() {
		setLeftTextAndDrawable(getString(R.string.back), getResources().getDrawable(R.drawable.top_back));
		setRightVisiable(false);
		setTitle("商家地图");
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不再处理新接收的位置
			if (location == null || bmapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection()).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Comparing against the stored fix skips the distance update when a scan returns the
			// same coordinates as the last one.
			if (cur_latitude != location.getLatitude() || cur_longitude != location.getLongitude()) {
				cur_latitude = location.getLatitude();
				cur_longitude = location.getLongitude();
				LatLng cur = new LatLng(location.getLatitude(), location.getLongitude());
				// DistanceUtil returns metres, which getDistanceString turns into the label text.
				Double distance = DistanceUtil.getDistance(cur, targetPoint);
				txt_distance.setText(getDistanceString(distance));

			}

			if (isFirstLoc) {
				isFirstLoc = false;
			}
		}
	}

	MyLocationListener myListener = new MyLocationListener();
	boolean isFirstLoc = true;// 是否首次定位
	LatLng targetPoint = new LatLng(26.091863, 119.274337);
	LatLng curLocation = null;

	// 设置目标位置
	void setTargetMarker() {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(targetPoint);
		mBaiduMap.animateMapStatus(u);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oo = new MarkerOptions().position(targetPoint).zIndex(1)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.mark_selector));
		mBaiduMap.addOverlay(oo);
	}

	private void localPosition() {
		LatLng ll = new LatLng(cur_latitude, cur_longitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);

	}

	@InjectInit
	private void init() {
		setTopInfo();
		txt_distance.setText("");
		// 地图初始化
		mBaiduMap = bmapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The zoom is set once here; the later pans in setTargetMarker and localPosition change
		// only the centre.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(ZOOM_LEVEL);
		mBaiduMap.setMapStatus(u);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new location every 1000 ms; each result arrives in MyLocationListener.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		setTargetMarker();
	}

	@Override
	protected void onResume() {
		// The map view gets these lifecycle calls forwarded so it pauses and resumes along with
		// the activity.
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位

		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The client is stopped and the location layer disabled before the map view itself is
		// destroyed.
		bmapView.onDestroy();
		super.onDestroy();

	}

	// 距离单位为米，超过1000米时以公里显示
	String getDistanceString(Double distance) {
		// The test is strictly greater than 1000, so 1534.2 m gives "1.5km", while exactly 1000.0
		// gives "1000m" and 850.4 gives "850m".
		if (distance > 1000.0) {
			return String.format("%1.1fkm", distance / 1000.0);
		}
		return String.format("%.0fm", distance);
	}
}
