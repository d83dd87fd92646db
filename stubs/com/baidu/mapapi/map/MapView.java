// Stand-in for the Baidu MapView: a plain View holding its BaiduMap; a drag pans the centre, touches go to the map's touch listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private float lx, ly;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty, like onPause and onDestroy; the Baidu MapView drives its map rendering through these.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE)
			map.target = map.getProjection().fromScreenLocation(
					new Point((int) (getWidth() / 2 + lx - e.getX()), (int) (getHeight() / 2 + ly - e.getY())));
		lx = e.getX();
		ly = e.getY();
		if (map.touch != null)
			map.touch.onTouch(e);
		return true;
	}
}
