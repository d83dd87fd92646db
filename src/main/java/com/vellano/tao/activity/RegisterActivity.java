/*
 * Registers a phone number in two steps. First the user requests an SMS code. Then the annotation
 * validator checks the form, the locally generated picture code is compared, and the server
 * validates the phone number and SMS code. On success InitinfoActivity is started for a result
 * with both values, and an OK result from it closes this screen with RESULT_OK as well. The
 * picture code is kept only in tv_random and is regenerated when tapped.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.verification.Rule;
import com.android.pc.ioc.verification.Validator;
import com.android.pc.ioc.verification.annotation.Checked;
import com.android.pc.ioc.verification.annotation.Regex;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.view.TimeButton;
import com.gogo.taojia.R;

import java.util.Random;

@InjectLayer(value=R.layout.activity_register,parent=R.id.layout_common)
public class RegisterActivity extends CommonActivity {

	static final String PHONE = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";

	@InjectView
	@Required(order = 1 , message = "请输入手机号",trim=true)
    @Regex(order = 2, pattern=PHONE, message = "手机号码无效")
	EditText edt_telephone;
	@InjectView
	@Required(order = 3 , message = "请输入短信验证码",trim=true)
	EditText edt_validateCode;
	@InjectView
	TextView tv_random;
	@InjectView
	TimeButton btn_code;
	@InjectView
	@Required(order = 4, message = "请输入图形验证码",trim=true)
	EditText edt_random;
	@InjectView
	@Checked(order=5,message="必须选中服务条款",checked=true)
	CheckBox cb_agreement;
	Validator validator;
	@InjectInit
	private void init() {
		setTitle(getString(R.string.login_register));
		setRightVisiable(false);
		initRandomCode(5);
		validator=new Validator(this);
		validator.setValidationListener(new Validator.ValidationListener() {
			
			@Override
			public void onValidationSucceeded() {
				// The picture code is compared ignoring case, so "aB3" matches "Ab3".
				String my_random=edt_random.getText().toString();
				if(my_random.equalsIgnoreCase(tv_random.getText().toString())){
					final String telephone=edt_telephone.getText().toString();
					final String validCode=edt_validateCode.getText().toString();
					//验证
					ServicerHelper.getInstance().validateTel(telephone,validCode,"1", new ServicerHelper.NetResult() {
						
						@Override
						public void Result(ResponseEntity entity, BaseBean model, String ret,
								int error) {
							// Proceeds only when both the transport status and the error are zero.
							// A non-zero server result code shows the server's description
							// instead.
							if(entity.getStatus() == 0 && error==0){
								try {
									String resultCode=model.getResultCode();
									String resultDes=model.getResultDescription();
									if(resultCode.equals("0")){
										Intent intent=new Intent(RegisterActivity.this, InitinfoActivity.class);
										intent.putExtra("telephone", telephone);
										intent.putExtra("validCode", validCode);
										// Started for a result so that onActivityResult can close
										// this screen when that activity reports success.
										startActivityForResult(intent,0);
									}else{
										Toast.makeText(RegisterActivity.this, resultDes, Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
							}
						}
					});
				}else{
					Toast.makeText(RegisterActivity.this, "图形验证码输入有误",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onValidationFailed(View failedView, Rule<?> failedRule) {
				String message = failedRule.getFailureMessage();
		        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever its request code, is passed on as this activity's result before
		// finishing. A cancelled result keeps the form open.
		switch (resultCode) {
			case RESULT_OK:
				setResult(RESULT_OK);
				finish();
				break;
			case RESULT_CANCELED:break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@InjectMethod(
			value={@InjectListener(ids={R.id.tv_random,R.id.btn_code,R.id.btn_next,R.id.tv_terms},
									listeners=OnClick.class)})
	private void click(View view) {
		switch (view.getId()) {
			case R.id.tv_random://刷新验证码
				initRandomCode(5);
				break;
			case R.id.btn_code://发送验证码
				getValidateCode();
				break;
			case R.id.btn_next://验证发送验证码
				validator.validate();
				break;
			case R.id.tv_terms:
				startActivity(new Intent(this, TermsActivity.class));
			default:
				break;
		}
	}

	/**
	 * Each of the digit characters is a coin flip between a decimal digit and a letter. A letter
	 * is another coin flip between upper case from 65 ('A') and lower case from 97 ('a'), plus 0
	 * to 25. Example output: "x4Q0m". A digit count of zero gives an empty code.
	 */
	private void initRandomCode(int digit){
		String code="";
		String char_num="";
		Random random=new Random();
		for(int i=0;i<digit;i++){
			if(random.nextInt(2)%2==0){
				char_num="char";
			}else{
				char_num="num";
			}
			if("char".equalsIgnoreCase(char_num)){
				int choice=0;
				if(random.nextInt(2)%2==0){
					choice=65;
				}else{
					choice=97;
				}
				code+=(char)(choice+random.nextInt(26));
			}else if("num".equalsIgnoreCase(char_num)){
				code+=String.valueOf(random.nextInt(10));
			}
		}
		tv_random.setText(code);
	}

	private void getValidateCode(){
		String telephone=edt_telephone.getText().toString();
		// The timer starts before the request. It is cleared only on a transport failure or on a
		// number that fails PHONE. A server refusal shows its description but leaves the timer
		// running.
		if(telephone.matches(PHONE)){
			btn_code.initTimer();
			ServicerHelper.getInstance().getValidateCode(telephone, "1", new ServicerHelper.NetResult() {
				
				@Override
				public void Result(ResponseEntity entity, BaseBean model, String ret, int error) {
					if(entity.getStatus() == 0 && error==0){
						try {
							String resultCode=model.getResultCode();
							String resultDes=model.getResultDescription();
							if(!resultCode.equals("0")){
								Toast.makeText(RegisterActivity.this, resultDes, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.login_send_status), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(RegisterActivity.this, "获取短信验证码失败", Toast.LENGTH_SHORT).show();
						btn_code.clearTimer();
					}
				}
			});
		}else{
			// An empty field and a malformed number get different messages.
			Toast.makeText(RegisterActivity.this, "".equals(telephone) ? "请输入手机号" : "手机号码无效", Toast.LENGTH_LONG).show();
			btn_code.clearTimer();
		}
	}
}
