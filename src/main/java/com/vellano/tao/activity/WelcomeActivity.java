/*
 * Startup screen that uses the fragment_progress layout and makes its progress container visible
 * in the injected init method. It starts no other work.
 */
package com.vellano.tao.activity;

import android.app.Activity;
import android.view.View;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.gogo.taojia.R;

/**
 * <p>标    题: 欢迎界面</p>
 * <p>功能说明: 应用程序启动时显示的欢迎界面</p>
 */
@InjectLayer(R.layout.fragment_progress)
public class WelcomeActivity extends Activity {

	@InjectView
	View progress_container;

	@InjectInit
	private void initView()
	{
		progress_container.setVisibility(View.VISIBLE);
    }


}
