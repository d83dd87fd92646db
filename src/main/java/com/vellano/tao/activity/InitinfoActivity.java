/*
 * Completes sign-up after phone verification. Once the form validates, the account is registered
 * with the telephone and code passed in the intent, and the returned user is then updated with the
 * nickname and city codes. Only when both server calls succeed is the user set as current, saved
 * locally with the entered password, and RESULT_OK returned to the caller. The city is picked in
 * SetCityActivity, whose result fills the city field.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.verification.Rule;
import com.android.pc.ioc.verification.Validator;
import com.android.pc.ioc.verification.annotation.ConfirmPassword;
import com.android.pc.ioc.verification.annotation.Password;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.verification.annotation.TextRule;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.CityDBUtil;
import com.gogo.taojia.R;

//登录完善用户信息
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_initinfo)
public class InitinfoActivity extends CommonActivity {
	/**
	 * Validation rules run by their order values, and the listener receives the first failing
	 * rule, whose message is shown.
	 */
	@InjectView
	@TextRule(minLength = 2, maxLength = 10, order = 1, message = "请输昵称(2-10个中文字母或数字)")
	EditText edt_nickname;
	@InjectView
	@Required(order = 2, message = "请选择城市")
	EditText edt_city;
	@InjectView
	@TextRule(minLength = 6, order = 3, message = "请输入6位以上字母或数字")
	@Password(order = 4, message = "请输入6位以上字母或数字")
	EditText edt_password;
	/**
	 * ConfirmPassword is checked against the field marked with Password.
	 */
	@InjectView
	@ConfirmPassword(order = 5, message = "确认密码有误，请重新输入")
	EditText edt_confirm;

	Validator validator;

	private String telephone;
	private String validCode;

	@InjectInit
	private void init() {
		setTitle(getString(R.string.login_initinfo_title));
		setRightVisiable(false);
		// Both extras come from the previous step and are sent unchanged to register.
		telephone = getIntent().getStringExtra("telephone");
		validCode = getIntent().getStringExtra("validCode");
		validator = new Validator(this);
		validator.setValidationListener(new Validator.ValidationListener() {

			@Override
			public void onValidationSucceeded() {
				// Register sends only phone, code and password; the nickname and city go later in
				// initInfo, on the user object the server returns.
				final String password = edt_password.getText().toString();
				ServicerHelper.getInstance().register(telephone, validCode,
						password, new ServicerHelper.NetResult() {

							@Override
							public void Result(ResponseEntity entity,
									BaseBean model, String resultStr,
									int errorCode) {
								if (entity.getStatus() == 0 && errorCode == 0) {// 联网请求成功
									try {
										String result = model.getResultCode();
										String msg = model
												.getResultDescription();
										// The model is cast to UserBean only on result 0; the
										// catch swallows any exception from this block and leaves
										// the screen as it is.
										if (result.equals("0")) {
											UserBean userBean = (UserBean) model;
											initInfo(userBean);
										} else {
											Toast.makeText(
													InitinfoActivity.this, msg,
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else {
									Toast.makeText(InitinfoActivity.this,
											"注册失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}

			@Override
			public void onValidationFailed(View failedView, Rule<?> failedRule) {
				String message = failedRule.getFailureMessage();

				Toast.makeText(InitinfoActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initInfo(final UserBean user) {
		String nickName = edt_nickname.getText().toString();
		String city = edt_city.getText().toString();
		final String password = edt_password.getText().toString();

		// The city name must be one CityDBUtil knows, since its province and city codes are copied
		// into the user.
		CityDBUtil.CityData cityData = CityDBUtil.getInstance(InitinfoActivity.this)
				.getCityByName(city);
		user.setNickName(nickName);
		user.setProvinceCode(cityData.getProvCode());
		user.setCityCode(cityData.getCityCode());

		// send server
		ServicerHelper.getInstance().updateUserInfo(user, new ServicerHelper.NetResult() {

			@Override
			public void Result(ResponseEntity entity, BaseBean model,
					String resultStr, int errorCode) {
				if (entity.getStatus() == 0 && errorCode == 0) {// 联网请求成功
					try {
						String result = model.getResultCode();
						String msg = model.getResultDescription();
						if (result.equals("0")) {
							// The password is set only after the update succeeds, so the user kept
							// in memory and in the database carries it.
							user.setPassword(password);
							ModelManager.getInstance().SetCurUser(user);
							DbUtils.getInstance().saveCurUser(user);
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(InitinfoActivity.this, msg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(InitinfoActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@InjectMethod(@InjectListener(ids = { R.id.layout_city, R.id.btn_register }, listeners = OnClick.class))
	private void click(View v) {
		switch (v.getId()) {
		case R.id.layout_city:
			Intent bIntent = new Intent(this, SetCityActivity.class);
			bIntent.putExtra("classname", "InitinfoActivity");
			// onActivityResult ignores the request code and reads only the result code, so any
			// RESULT_OK return carrying a "city" extra fills the field.
			startActivityForResult(bIntent, 0);
			break;
		case R.id.btn_register:
			validator.validate();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			String city = data.getStringExtra("city");
			edt_city.setText(city);
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
