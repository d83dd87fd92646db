/*
 * Opens the web page named by the "url" extra in a WebView and shows a progress bar while each
 * page loads. With no url extra, the view stays empty and only the title is set.
 */
package com.vellano.tao.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.gogo.taojia.R;

/**
 * Shows the web page of the "url" extra (a recommendation or an ad link), titled by "tiitle".
 */
@InjectLayer(value = R.layout.activity_recommend_detail, parent = R.id.layout_common)
public class RecommendDetailActivity extends CommonActivity {

	@InjectView
	WebView web_view;
	@InjectView
	ProgressBar pb_progress;

	@InjectInit
	private void init() {
		// The extra key is spelled "tiitle", so a caller that passes "title" gets the recommend
		// string instead.
		String title = getIntent().getStringExtra("tiitle");
		setTitle(title != null ? title : getString(R.string.recommend));
		setRightVisiable(false);
		// JavaScript is turned on before any page loads, so scripted pages run.
		web_view.getSettings().setJavaScriptEnabled(true);
		// The client is set before loadUrl, so the first page's start and finish also toggle the
		// bar. Setting a WebViewClient also keeps followed links inside this view.
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pb_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pb_progress.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			web_view.loadUrl(url);
		}
	}
}
