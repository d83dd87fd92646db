/*
 * Collects an account name and password, checks both are non-blank through the Validator, and only
 * then calls the login service. A result code of "0" stores the returned user, with the typed
 * password attached, in ModelManager and the local database and closes the screen. Clicks on every
 * other control go through click, and any child screen that returns RESULT_OK also closes this
 * one. The login button relies on the validator that init creates.
 */
package com.vellano.tao.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.verification.Rule;
import com.android.pc.ioc.verification.Validator;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

@InjectLayer(R.layout.activity_login)
public class LoginActivity extends Activity {

	/**
	 * The injector binds each view listed in Views by field name and routes its clicks to the
	 * method named "click", so renaming that method breaks every button.
	 */
	@InjectAll({ @InjectBinder(listeners = OnClick.class, method = "click") })
	Views v;

	/**
	 * Both fields share order 1 and one message, so a blank name and a blank password show the
	 * same toast; trim makes whitespace-only input count as blank.
	 */
	@InjectView
	@Required(order = 1, message = "账号或密码不能为空", trim = true)
	EditText edt_name;

	@InjectView
	@Required(order = 1, message = "账号或密码不能为空", trim = true)
	EditText edt_password;

	@InjectInit
	private void init() {

		modelManager = ModelManager.getInstance();

		validator = new Validator(this);
		validator.setValidationListener(new Validator.ValidationListener() {

			@Override
			public void onValidationSucceeded() {

				final String userName = edt_name.getText().toString();
				final String password = edt_password.getText().toString();

				ServicerHelper.getInstance().login(userName, password,
						new ServicerHelper.NetResult() {

							@Override
							public void Result(ResponseEntity t, BaseBean bean,
									String errorStr, int errorCode) {
								// 请求成功
								if (t.getStatus() == 0 && errorCode == 0) {
									UserBean user = (UserBean) bean;
									String resultCode = user.getResultCode();
									String resultDescription = user
											.getResultDescription();
									if ("0".equals(resultCode)) {
										// 保存当前在线用户
										user.setPassword(password);
										modelManager.SetCurUser(user);
										DbUtils.getInstance().saveCurUser(user);
										finish();
									} else
										Toast.makeText(LoginActivity.this,
												resultDescription,
												Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(LoginActivity.this, "登录失败",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

			}

			@Override
			public void onValidationFailed(View failedView, Rule<?> failedRule) {
				String message = failedRule.getFailureMessage();
				Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	Validator validator;
	ModelManager modelManager;

	private void click(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.tv_register:
			// Register and both third-party logins use request code 0; onActivityResult ignores
			// the code and closes on RESULT_OK from any of them.
			startActivityForResult(
					new Intent(LoginActivity.this, RegisterActivity.class), 0);
			break;
		case R.id.btn_login:
			validator.validate();
			break;
		case R.id.tv_forget:
			startActivity(new Intent(LoginActivity.this,
					ForgetPasswordActivity.class));
			break;
		case R.id.iv_sina:

			Intent in = new Intent(LoginActivity.this, ThirdLoginActivity.class);
			in.putExtra("thirdPlatfromId", "SinaWeibo");
			startActivityForResult(in, 0);

			break;
		case R.id.iv_qq:
			in = new Intent(LoginActivity.this, ThirdLoginActivity.class);
			in.putExtra("thirdPlatfromId", "QQ");
			startActivityForResult(in, 0);
			break;

		default:
			break;
		}

	}

	
	class Views {
		ImageView iv_close;
		TextView tv_forget;
		TextView tv_register;
		ImageView iv_sina;
		ImageView iv_qq;
		Button btn_login;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
