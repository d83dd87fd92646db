/*
 * Lets the user change their nickname. The current name arrives in the "nickname" extra, the views
 * are found with findViewById, and the delete icon is shown only while the box holds text.
 * Confirming writes the new name onto the cached user and sends that user to the server. On result
 * code "0" the screen returns the name with result code 3 and finishes. On any failure it puts the
 * old name back on the cached user and shows a message.
 */
package com.vellano.tao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

public class EditNickNameActivity extends Activity {
	
	EditText edt_nickname;
	ImageView iv_delete;
	
	/**
	 * The extra may overwrite this with null. TextUtils.isEmpty treats null as empty, and
	 * EditText.setText shows null as blank.
	 */
	String nickname="";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_editnickname);
		
		initView();
	}


	private void initView() {
		nickname = getIntent().getStringExtra("nickname");
		
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		
		//如果为空，则隐藏删除按钮
		if(TextUtils.isEmpty(nickname)){
			iv_delete.setVisibility(View.GONE);
		}else{
			iv_delete.setVisibility(View.VISIBLE);
		}
		
		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		edt_nickname.setText(nickname);
		edt_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String string = s.toString();
				//（输入框，添加字）如果为空，则隐藏删除按钮
				if(TextUtils.isEmpty(string)){
					iv_delete.setVisibility(View.GONE);
				}else{
					iv_delete.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	// 返回昵称到上层页面
	private void modifyUserNickName() {
		
		// The untrimmed text is checked, so only a zero-length entry is refused.
		nickname = edt_nickname.getText().toString();

		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, "请输入你的昵称", Toast.LENGTH_LONG).show();
		} else {
			UserBean user = ModelManager.getInstance().getCurUser();
			// When no user is cached, nothing is sent and no message appears.
			if(user != null){
				// The cached user is changed before the request is sent and is itself the payload
				// sent to the server; a failed request puts the old name back.
				final String oldName = user.getNickName();
				user.setNickName(nickname);
				ServicerHelper.getInstance().updateUserInfo(user, new ServicerHelper.NetResult() {
					@Override
					public void Result(ResponseEntity entity,BaseBean model, String resultStr, int errorCode) {
						if (entity.getStatus() == 0 && errorCode == 0) {
							
							String result = model.getResultCode();
							String msg = model.getResultDescription();
							if ("0".equals(result)) {
								Toast.makeText(EditNickNameActivity.this,
										"设置昵称成功", Toast.LENGTH_LONG).show();
								ModelManager.getInstance().getCurUser().setNickName(nickname);

								Intent intent = new Intent(EditNickNameActivity.this, UserActivity.class);
								intent.putExtra("nickname", nickname);
								// Uses the custom result code 3, not RESULT_OK, so the caller must
								// match 3 to read the nickname extra.
								setResult(3, intent);
								finish();
							} else {
								Toast.makeText(EditNickNameActivity.this, msg,Toast.LENGTH_SHORT).show();
								user.setNickName(oldName);
							}

						} else {
							Toast.makeText(EditNickNameActivity.this,"设置昵称失败", Toast.LENGTH_LONG).show();
							user.setNickName(oldName);
						}
					}
				});
			}
		}
	}

	@InjectMethod({ @InjectListener(ids = { R.id.tv_cancel, R.id.iv_delete, R.id.tv_ok }, listeners = OnClick.class) })
	private void click(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.iv_delete:
				//点击（回退键按钮） 消除当前文本框内容
				edt_nickname.setText("");
				iv_delete.setVisibility(View.GONE);
				break;
			case R.id.tv_ok:
				modifyUserNickName();
				break;
		}
	}

}
