/*
 * A search-result style fragment that inflates the same layout as SearchResultFragment but loads
 * no data: a pull in either direction only logs and resets the refresh state. getInstance keeps
 * one shared instance per type in static fields, creating each on first request with its type
 * placed in the arguments, and onCreate reads the type back from there. init registers the
 * fragment on the default EventBus and onDestroy unregisters it.
 */
package com.vellano.tao.activity.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.SendEntity;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.logger.L;
import com.gogo.taojia.R;

@SuppressLint("ValidFragment")
public class SearchSellFragment extends BaseFragment {
	@InjectView(down = true, pull = true)
	ListView lstShow;
	EventBus eventBus = EventBus.getDefault();
	int num;

	public static final int USERS = 0;
	public static final int GOODS = 1;
	public static final int DYNAMIC = 2;
	private static SearchSellFragment sSearchUserFragment, sSearchSellFragment,
			sSearchDynamicFragment;

	private int type;

	public SearchSellFragment() {
	}

	/**
	 * Putting type into the arguments lets onCreate recover it after the fragment is recreated.
	 */
	public SearchSellFragment(int type) {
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

	/**
	 * The first call for a slot fixes that instance's type. For example, getInstance(5) falls to
	 * default and creates an instance with type 5 in the GOODS slot, so a later getInstance(GOODS)
	 * returns that same instance, whose type is still 5.
	 */
	public static BaseFragment getInstance(int type) {
		BaseFragment fragment = null;
		switch (type) {
		case USERS:
			if (sSearchUserFragment == null) {
				sSearchUserFragment = new SearchSellFragment(type);
			}
			fragment = sSearchUserFragment;
			break;
		case GOODS:
			if (sSearchSellFragment == null) {
				sSearchSellFragment = new SearchSellFragment(type);
			}
			fragment = sSearchSellFragment;
			break;
		case DYNAMIC:
			if (sSearchDynamicFragment == null) {
				sSearchDynamicFragment = new SearchSellFragment(type);
			}
			fragment = sSearchDynamicFragment;
			break;
		default:
			if (sSearchSellFragment == null) {
				sSearchSellFragment = new SearchSellFragment(type);
			}
			fragment = sSearchSellFragment;
			break;
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_searchresult,
				container, false);
		// 绑定xml界面
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectInit
	private void init() {
		try {
			eventBus.register(this);
		} catch (Exception e) {
		}

	}

	public void clicks(AdapterView<?> parent, View view, int position, long id) {
		Fragment fragment = null;
		switch (position) {
		case 0: {
			L.i("a");
			break;
		}
		case 1: {
			L.i("b");
			break;
		}
		}
		FragmentEntity mEntity = new FragmentEntity();
		mEntity.setFragment(fragment);
		eventBus.post(mEntity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	public void onEventMainThread(SendEntity sendEntity) {
	}

	@InjectPullRefresh
	private void call(int type) {

		// Both pull directions only log and call end().
		switch (type) {
		case 1:
			L.i("", "call Pull");
			end();
			break;
		case 2:
			L.i("", "call DOWN");
			end();
			break;
		default:
			break;
		}

	}

	private void end() {
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().headerUnable();
		PullToRefreshManager.getInstance().headerEnable();
		PullToRefreshManager.getInstance().footerUnable();
		PullToRefreshManager.getInstance().footerEnable();
	}
}
