/*
 * Shows the current user's avatar and nickname as the fourth page of the main pager and opens the
 * profile, settings, bought, dynamic, buy and sell screens. onCreateView inflates the layout and
 * hands it to the injector, which fills the annotated views and wires clicks to click. init
 * creates the image loader and registers for events, so loadData and the event handler depend on
 * it. The page repaints from ModelManager's current user whenever the main screen calls loadData
 * or a UserIconBean event arrives.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectRestart;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.UserIconBean;
import com.vellano.tao.util.LoginUtils;
import com.gogo.taojia.R;

public class MyHomeActivity extends BaseFragment {

	public static MyHomeActivity newInstance() {

		// An empty Bundle is attached, so arguments exist but carry nothing.
		Bundle args = new Bundle();
		MyHomeActivity fragment = new MyHomeActivity();
		fragment.setArguments(args);
		return fragment;
	}

	/** 贴图加载 */
	private ImageDownloader mImageFetcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_my, container, false);
		// Injection must follow inflation because the annotated views are looked up inside
		// rootView.
		Handler_Inject.injectFragment(this, rootView);
		return rootView;
	}

	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	Views v;

	@InjectView
	TextView tv_nickname;

	@InjectView
	ImageView iv_headicon;

	@InjectInit
	private void init() {

		mImageFetcher = new ImageDownloader(getActivity(), 0);
		// The placeholder shows while the portrait downloads and stays if there is no user.
		mImageFetcher.setLoadingImage(R.drawable.circle_ic_head);
		modelManager = ModelManager.getInstance();
		// When logged out, the placeholder and the layout's nickname text remain, and loadData
		// repeats this fill later.
		if (modelManager.getCurUser() != null) {
			mImageFetcher.loadImage(modelManager.getCurUser().getPortraitUrl(),
					iv_headicon);
			tv_nickname.setText(modelManager.getCurUser().getNickName());
		}
		EventBus.getDefault().register(this);

	}

	@Override
	public void loadData() {
		// With no user this returns silently, so the previous avatar and name stay on screen after
		// a logout.
		if (modelManager.getCurUser() != null) {
			mImageFetcher.loadImage(modelManager.getCurUser().getPortraitUrl(),
					iv_headicon);
			tv_nickname.setText(modelManager.getCurUser().getNickName());
		}

	}

	@InjectRestart
	private void restart() {
	}

	class Views {
		RelativeLayout layout_user;
		ImageView iv_setting;
		RelativeLayout layout_goods;
		RelativeLayout layout_dynamic;
		RelativeLayout layout_buy;
		RelativeLayout layout_sell;
	}

	private ModelManager modelManager;

	private void click(View view) {
		switch (view.getId()) {

		case R.id.layout_user:
			startActivity(new Intent(getActivity(), UserActivity.class));
			break;
		case R.id.iv_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		// 我的买了
		case R.id.layout_goods:
			// When LoginUtils.isLogin returns true the click is dropped; otherwise the same home
			// screen opens for the current user.
			if (LoginUtils.isLogin(getActivity()))
				break;
			Intent intent = new Intent(getActivity(), SomeOneHomeActivity.class);
			intent.putExtra("userid", ModelManager.getInstance().getCurUserId());
			// The two entries differ only in tabIndex, 1 here and 0 for dynamic, and both send an
			// empty userAddress.
			intent.putExtra("tabIndex", 1);
			intent.putExtra("userName", modelManager.getCurUser().getNickName());
			intent.putExtra("userImgUrl", modelManager.getCurUser().getPortraitUrl());
			intent.putExtra("userAddress", "");
			startActivity(intent);

			break;
		// 我的动态
		case R.id.layout_dynamic:
			if (LoginUtils.isLogin(getActivity()))
				break;
			intent = new Intent(getActivity(), SomeOneHomeActivity.class);
			intent.putExtra("userid", ModelManager.getInstance().getCurUser().getUid());
			intent.putExtra("tabIndex", 0);
			intent.putExtra("userName", modelManager.getCurUser().getNickName());
			intent.putExtra("userImgUrl", modelManager.getCurUser().getPortraitUrl());
			intent.putExtra("userAddress", "");
			startActivity(intent);
			break;
		// 我帮买
		case R.id.layout_buy:
			startActivity(new Intent(getActivity(), BuygoodAcivity.class));
			break;
		// 我帮卖
		case R.id.layout_sell:
			startActivity(new Intent(getActivity(), SellgoodAcivity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * Any UserIconBean event repaints from the cached user; the event's own fields are never read.
	 */
	public void onEventMainThread(UserIconBean sendEntity) {

		loadData();

	}

}
