/*
 * Runs a third-party sign-in inside a WebView. init picks the title from the platform id ("QQ" or
 * "SinaWeibo"), attaches the WebView client and then calls thirdOAuth, which asks the server for
 * an authorization URL and a success-URL prefix and loads the first. When a page starts whose URL
 * begins with that prefix, the client stops loading and sends the rest of the URL to the server's
 * thirdLogin call. On success it stores the returned user in ModelManager and the database and
 * finishes with RESULT_OK. The two URL fields are written by the network callback and read by the
 * WebView client.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.logger.L;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.ThirdOAuthBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

@InjectLayer(value = R.layout.activity_thirdlogin, parent = R.id.layout_common)
public class ThirdLoginActivity extends CommonActivity {
	
	@InjectView
	WebView web_view;
	@InjectView
	ProgressBar pb_progress;
	
	/**
	 * All three start empty. While oAuthSuccessUrl is still empty, the page-start check in the
	 * client never matches.
	 */
	String thirdPlatfromId = "";
	String oAuthUrl="";
	String oAuthSuccessUrl="";
	
	@InjectInit
	private void init(){

		thirdPlatfromId =  getIntent().getStringExtra("thirdPlatfromId");
		if("QQ".equals(thirdPlatfromId)){
			setTitle(getString(R.string.login_qq));
		}else if("SinaWeibo".equals(thirdPlatfromId)){
			setTitle(getString(R.string.login_sina));
		}
		setRightVisiable(false);
		
		initView();
		// initView runs first so the client is already attached when thirdOAuth loads the
		// authorization page.
		thirdOAuth();
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				pb_progress.setVisibility(View.VISIBLE);
				// Catches the redirect to the success prefix, then stops the WebView from going
				// further and hands the remainder of the URL to the server.
				if(!TextUtils.isEmpty(oAuthSuccessUrl) && url.startsWith(oAuthSuccessUrl)){
					web_view.stopLoading();
					
					// Skips the prefix plus one separator character. For example, a 10-character
					// prefix and a 17-character URL give the substring from index 11, which is the
					// last 6 characters.
					String oAuthInfo = url.substring(oAuthSuccessUrl.length()+1);
					
					ServicerHelper.getInstance().thirdLogin(thirdPlatfromId, oAuthInfo, new ServicerHelper.NetResult() {
						
						@Override
						public void Result(ResponseEntity pEntity, BaseBean model, String str, int code) {
							// The reply is read only when both the transport status and the
							// callback code are 0. Result code "0" then means success, and the
							// model is treated as a UserBean.
							if(pEntity.getStatus() == 0 && code == 0){
								String result = model.getResultCode();
								String msg = model.getResultDescription();
								if("0".equals(result)){
								
									L.i("ThirdLoginActivity", "第三方登录成功");
									UserBean user = (UserBean)model;
								
									// The user is set in memory and saved to the database before
									// setResult and finish, so both are in place when the result
									// is delivered.
									ModelManager.getInstance().SetCurUser(user);
									DbUtils.getInstance().saveCurUser(user);
									setResult(RESULT_OK);
									finish();
								} else {
									L.i("ThirdLoginActivity", "第三方登录失败：" + msg);
									Toast.makeText(ThirdLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								// Transport or callback failure shows the generic load-failure
								// toast, and the stopped WebView stays where it is.
								L.i("ThirdLoginActivity", "第三方登录失败：");
								Toast.makeText(ThirdLoginActivity.this, getString(R.string.login_loadfail),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
				
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				pb_progress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error hides the progress bar and shows the same load-failure toast as a
				// failed login.
				super.onReceivedError(view, errorCode, description, failingUrl);
				pb_progress.setVisibility(View.GONE);
				Toast.makeText(ThirdLoginActivity.this, getString(R.string.login_loadfail),
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void thirdOAuth(){
		ServicerHelper.getInstance().getThirdOAuth(thirdPlatfromId, new ServicerHelper.NetResult() {
			
			@Override
			public void Result(ResponseEntity pEntity, BaseBean model, String str, int code) {
				// With status 0 and code 0 the model is cast straight to ThirdOAuthBean; its
				// result code is not checked here.
				if(pEntity.getStatus() == 0 && code == 0){
					String result = model.getResultCode();
					String msg = model.getResultDescription();

					ThirdOAuthBean bean = (ThirdOAuthBean)model;
					oAuthUrl = bean.getOAuthUrl();
					oAuthSuccessUrl = bean.getOAuthSuccessUrl();
					// The page loads only when the server returned a non-empty authorization URL.
					// Otherwise the WebView stays blank and no message is shown.
					if(!TextUtils.isEmpty(oAuthUrl) && oAuthUrl != null){
						web_view.loadUrl(oAuthUrl);
					}
				} else {
					Toast.makeText(ThirdLoginActivity.this, getString(R.string.login_loadfail),
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

}
