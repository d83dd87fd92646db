/*
 * Drives a phone-based password recovery in two taps. `btn_code` checks the phone number, starts
 * the button countdown and requests an SMS code with type "2". `btn_next` runs the annotated
 * validator. On success, it compares the picture code with the locally generated text and then
 * asks the server to verify the phone and SMS code. A result code "0" opens
 * `ResetPasswordActivity`, carrying both values as extras. The picture code is regenerated locally
 * at start and whenever `tv_random` is tapped.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.view.View;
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
import com.android.pc.ioc.verification.annotation.Regex;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.view.TimeButton;
import com.gogo.taojia.R;

import java.util.Random;

/**
 * 
 * 忘记密码
 * 
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_forget_password)
public class ForgetPasswordActivity extends CommonActivity{
	/**
	 * The validator applies the rules in `order`. Rule 1 rejects empty trimmed text, and rule 2
	 * requires a match with `RegisterActivity.PHONE`. Only the first failing rule's message is
	 * shown.
	 */
	@InjectView 
	@Required(order = 1, message = "请输入您的账号",trim = true)
	@Regex(order = 2, pattern=RegisterActivity.PHONE, message="手机号码无效")
	EditText edt_telephone;
	@InjectView @Required(order = 3, message = "请输入图形验证码", trim = true) EditText edt_random;
	@InjectView @Required(order = 4, message = "请输入短信验证码", trim = true) EditText edt_validateCode;
	@InjectView TimeButton btn_code;
	@InjectView TextView    tv_random;	
	/**
	 * Created in `init` and reused by every `btn_next` tap.
	 */
	Validator validator;
	
	@InjectInit private void init(){
		setTitle(getString(R.string.login_find));
		setRightVisiable(false);
		// Fills `tv_random` with a fresh five-character code, which later serves as the expected
		// answer.
		initRandomCode(5);
		
        validator = new Validator(this);
        validator.setValidationListener(new Validator.ValidationListener() {
            @Override public void onValidationSucceeded() {
				String random_Code = edt_random.getText().toString();
				// Compared case-insensitively and without trimming, so "a7Kq2" matches a displayed
				// "A7KQ2", but a trailing space does not.
				if(random_Code.equalsIgnoreCase(tv_random.getText().toString())){
			        final String telephone = edt_telephone.getText().toString();
			        final String validCode = edt_validateCode.getText().toString();
					// Uses the same type "2" that `getValidateCode` sends when requesting the SMS.
					ServicerHelper.getInstance().validateTel(telephone, validCode,"2",new ServicerHelper.NetResult() {
						@Override public void Result(ResponseEntity r,BaseBean mBean, String result,int status) {
							// Both the transport status and the callback status must be 0.
							// Otherwise a generic failure toast is shown.
							if (r.getStatus()==0&&status==0) {
								Toast.makeText(ForgetPasswordActivity.this, getString(R.string.login_send_status) ,Toast.LENGTH_SHORT).show();
		                        try {
		                            String resultCode        = mBean.getResultCode();
		                            String resultDescription = mBean.getResultDescription();
		                            // Only result code "0" moves on. Any other code shows the
		                            // server's description and stays on this screen.
		                            if(resultCode.equals("0") ){
		                            	Intent intent = new Intent(ForgetPasswordActivity.this,ResetPasswordActivity.class);
		                            	intent.putExtra("telephone", telephone);
		                            	intent.putExtra("validCode", validCode);
		                            	startActivity(intent);
		                            }
		                            else
		                            	Toast.makeText(ForgetPasswordActivity.this, resultDescription, Toast.LENGTH_SHORT).show();
		                        } catch (Exception e) {
		                            e.printStackTrace();
		                        }
							} else {
								Toast.makeText(ForgetPasswordActivity.this, "验证失败" ,Toast.LENGTH_LONG).show();
							}
						}
					});
				}
				else
					Toast.makeText(ForgetPasswordActivity.this, "图形验证码输入有误" ,Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onValidationFailed(View failedView, Rule<?> failedRule) {
                // Reports only the first rule that failed, in `order` sequence.
                String message = failedRule.getFailureMessage();
                Toast.makeText(ForgetPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });		
	} 
	
   /**
    * Each of the `codeCount` positions is a letter or a digit, with even odds. For example,
    * `codeCount` 5 could give "k3Z9a".
    */
   private void initRandomCode(int codeCount){
	     char code[] = new char[codeCount];
	     String randomCode = "";
		 Random random = new Random();
		 for(int i = 0;i < code.length;i ++){
			 String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num" ;
			 if("char".equalsIgnoreCase(charOrNum)){
				 // Adds 0–25 to char code 65 ('A') or 97 ('a'), giving an uppercase or lowercase
				 // letter.
				 int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				 code[i]    = (char)(choice + random.nextInt(26));
			 }
			 else if("num".equalsIgnoreCase(charOrNum)){
			     code[i] = (char)('0' + random.nextInt(10));
			 }
			 randomCode += String.valueOf(code[i]);
		 }
		 tv_random.setText(randomCode);
   }

	@InjectMethod(
			@InjectListener(ids = { R.id.tv_random,R.id.btn_next,R.id.btn_code }, listeners = OnClick.class)) 
    private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_random:
			// Lets the user request a new picture code if the current one is hard to read.
			initRandomCode(5);
			break;
		case R.id.btn_code: //获取验证码
			getValidateCode();
			break;
		case R.id.btn_next: //下一步
			// Runs the rules in order, and the listener registered in `init` receives the outcome.
			validator.validate();
			break;
		}
	}
	
	/**
	 * An empty phone, or one that does not match the phone pattern, is rejected here.
	 */
	private void getValidateCode(){
		String telephone = edt_telephone.getText().toString();
        // Repeats the checks of rules 1 and 2 here, because this path does not go through the
        // validator. Unlike rule 1, it does not trim, so whitespace-only input reaches the pattern
        // check.
        if("".equals(telephone)){
             Toast.makeText(this, "请输入您的账号" ,Toast.LENGTH_LONG).show();
			 // Resets the countdown button so it can be pressed again right away.
			 btn_code.clearTimer();
        }
        else if(!telephone.matches(RegisterActivity.PHONE)){
             Toast.makeText(this, "手机号码无效" ,Toast.LENGTH_LONG).show();
			 btn_code.clearTimer();
        }
        else{
			// The countdown starts before the request returns and is cleared when the request
			// fails.
			btn_code.initTimer();
			ServicerHelper.getInstance().getValidateCode(telephone,"2", new ServicerHelper.NetResult() {
				@Override
				public void Result(ResponseEntity r, BaseBean mBean,String result, int status) {
					// A null bean or a nonzero transport status counts as failure and clears the
					// countdown. A nonzero result code only shows its description and leaves the
					// countdown running.
					if (r.getStatus()==0 && mBean!=null) {
						String resultCode = mBean.getResultCode();
						String resultDesc = mBean.getResultDescription();
						if (!resultCode.equals("0")) {
							Toast.makeText(ForgetPasswordActivity.this,resultDesc,Toast.LENGTH_SHORT).show();
						}
				    }
					else {
						Toast.makeText(ForgetPasswordActivity.this, "获取短信验证码失败",Toast.LENGTH_SHORT).show();
						btn_code.clearTimer();
					}
				}
			});  
        }
	}
	
}
