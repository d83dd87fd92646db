/*
 * Shows a pull-to-refresh list, lv_list, from the fragment_tahome layout for one of two modes,
 * DYNAMIC or GOODS. getInstance keeps one shared instance per mode in static fields, and the int
 * constructor stores the mode in the arguments, where onCreate reads it back.
 */
package com.vellano.tao.activity.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectView;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.base.BaseFragment;
import com.gogo.taojia.R;

public class TaHomeFragment extends BaseFragment {
	/**
	 * These values differ from SearchResultFragment, where DYNAMIC is 2.
	 */
	public static final int DYNAMIC = 0;
	public static final int GOODS = 1;

	private static TaHomeFragment mDynamicFragment, mGoodsFragment;

	private int type;

	public TaHomeFragment() {
	}

	public TaHomeFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@InjectView(down = true, pull = true)
	ListView lv_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_tahome, container,
				false);
		// 绑定xml界面
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	/**
	 * Any type other than GOODS uses the DYNAMIC slot; if that slot is still empty, the instance
	 * is created with the unrecognised type.
	 */
	public static TaHomeFragment getInstance(int type) {
		TaHomeFragment fragment = null;
		switch (type) {
		case DYNAMIC:
			if (mDynamicFragment == null) {
				mDynamicFragment = new TaHomeFragment(type);
			}
			fragment = mDynamicFragment;
			break;
		case GOODS:
			if (mGoodsFragment == null) {
				mGoodsFragment = new TaHomeFragment(type);
			}
			fragment = mGoodsFragment;
			break;
		default:
			if (mDynamicFragment == null) {
				mDynamicFragment = new TaHomeFragment(type);
			}
			fragment = mDynamicFragment;
			break;
		}
		return fragment;
	}

}
