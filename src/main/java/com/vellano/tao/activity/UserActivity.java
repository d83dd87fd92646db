/*
 * Shows and edits the signed-in user's profile. init builds the image loader, the photo helper and
 * the ModelManager reference. initUser then fills portrait, nickname, sex and city from the
 * current user and asks the server whether any addresses exist. Row taps do one of three things:
 * open the photo picker, start child activities for address, city, nickname or password, or show a
 * bottom dialog for sex. Child results come back through onActivityResult keyed by result code,
 * and a picked photo is uploaded. Sex and portrait changes update the cached user from server
 * callbacks, and each user-dependent step first checks that a current user exists.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.module.model.UserIconBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.CityDBUtil;
import com.vellano.tao.util.FileUtils;
import com.vellano.tao.util.PhotoDialogUtil;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * 
 * 个人信息类
 * 
 *
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_user)
public class UserActivity extends CommonActivity {
	@InjectAll
	Views v;

	/**
	 * Built in init. onActivityResult also uses it to decide whether a request code belongs to the
	 * photo picker.
	 */
	private PhotoDialogUtil photoDF = null;

	/**
	 * Used for the first portrait load and again after each successful upload.
	 */
	private ImageDownloader mImageFetcher = null;
	
	private ModelManager modelManager;
	/**
	 * Kept as a field so MySexClickListener can cancel it. It is replaced on every modifyUserSex
	 * call.
	 */
	private AlertDialog dialog;

	@InjectInit
	private void init() {
		setTitle(getString(R.string.user_title));
		setRightVisiable(false);

		// The placeholder is set before any loadImage call, so it shows while the portrait
		// downloads.
		mImageFetcher = new ImageDownloader(this, 0);
		mImageFetcher.setLoadingImage(R.drawable.icon_user_icon);
		modelManager = ModelManager.getInstance();
		photoDF = new PhotoDialogUtil(this);
		initUser();
	}

	private void initUser() {
		
		if(modelManager.getCurUser() != null){
			mImageFetcher.loadImage(modelManager.getCurUser().getPortraitUrl(), v.iv_usericon);
			v.tv_nickname.setText(modelManager.getCurUser().getNickName());
			
			// Sex code "1" shows male and any other non-empty code shows female. An empty code
			// shows the unknown string.
			if(!TextUtils.isEmpty(modelManager.getCurUser().getSex())){
				v.tv_sex.setText("1".equals(modelManager.getCurUser().getSex())?"男":"女");
			} else {
				v.tv_sex.setText(getString(R.string.user_address_unknown));
			}
			
			// The city name is looked up in the local city database only when a code is set. An
			// empty code leaves the city label as the layout has it.
			if(!modelManager.getCurUser().getCityCode().equals("")){
				String city = CityDBUtil.getInstance(this).getCityByCode(modelManager.getCurUser().getCityCode()).getCityName();
				v.tv_city.setText(city);
			}
			// Address status arrives from the server asynchronously, so that label is filled after
			// init has returned.
			initAddrList();
		} 
	}
	private void initAddrList(){
		if(modelManager.getCurUser() != null){
			ServicerHelper.getInstance().findAddrList(modelManager.getCurUser().getUid(), new ServicerHelper.NetResultList() {
				
				@Override
				public void Result(ResponseEntity pEntity, ArrayList<BaseBean> list, String str, int code) {
					if(list != null){
						// Only emptiness matters here. Zero entries show the unknown string and
						// any other count shows the default-address string; a null list leaves the
						// label unchanged.
						String s = list.size()==0? getString(R.string.user_address_unknown):getString(R.string.user_address_default);
						v.tv_adrress.setText(s);
					}
				}
			});
		}
	}
	
	private void uploadFace(String photo)
	{
		if(modelManager.getCurUser() != null){
			// The picked photo file is read into bytes and sent as the new portrait for the
			// current user id.
			byte[] imageData = FileUtils.getImageData(photo);
			ServicerHelper.getInstance().uploadFace(modelManager.getCurUserId(), imageData, new ServicerHelper.NetResult() {
				
				@Override
				public void Result(ResponseEntity pEntity, BaseBean model, String str, int code) {
					// On result "0" the reply is treated as a UserIconBean. The portrait URL is
					// copied into the cached user and reloaded only when non-empty, so an empty
					// URL keeps the old picture.
					if(pEntity.getStatus() == 0 && code == 0){
						String result = model.getResultCode();
						String msg = model.getResultDescription();
						if("0".equals(result)){
							Toast.makeText(UserActivity.this, "设置头像成功", Toast.LENGTH_LONG).show();
							
							UserIconBean bean = (UserIconBean) model;
							if(!TextUtils.isEmpty(bean.getPortraitUrl())){
								modelManager.getCurUser().setPortraitUrl(bean.getPortraitUrl());
								mImageFetcher.loadImage(bean.getPortraitUrl(), v.iv_usericon);
							}
						} else {
							Toast.makeText(UserActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(UserActivity.this, "设置头像失败", Toast.LENGTH_LONG).show();
					}
				}
			});
			
		}
	}
	
	/*
	 * 弹出页面选择是否修改
	 */
	@SuppressLint("NewApi")
	private void modifyUserSex(){
		View dialogView = View.inflate(UserActivity.this, R.layout.dialog_user_sex, null);
	    // The custom layout is set after show, and then the window is moved to the bottom with its
	    // own animation style.
	    dialog = new AlertDialog.Builder(UserActivity.this, R.style.AddKindDialogStyle).create();
		dialog.show();
		dialog.setContentView(dialogView);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AddDialogStyle);
		
		Button btn_male = (Button) dialogView.findViewById(R.id.btn_male);
		Button btn_female = (Button) dialogView.findViewById(R.id.btn_female);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);
		ImageView iv_male = (ImageView) dialogView.findViewById(R.id.iv_male);
		ImageView iv_female = (ImageView) dialogView.findViewById(R.id.iv_female);
		View pop_click = dialogView.findViewById(R.id.pop_click);
		
		// The tick marks change only when a sex is stored: "1" marks male and any other value
		// marks female. With no stored sex, both keep the layout's visibility.
		if(modelManager.getCurUser() != null && !TextUtils.isEmpty(modelManager.getCurUser().getSex())){
			if("1".equals(modelManager.getCurUser().getSex())){
				iv_male.setVisibility(View.VISIBLE);
				iv_female.setVisibility(View.GONE);
			} else {
				iv_male.setVisibility(View.GONE);
				iv_female.setVisibility(View.VISIBLE);
			}
		}

		// All four views share one listener type. It cancels the dialog first, so cancel and the
		// outside area only close it.
		btn_male.setOnClickListener(new MySexClickListener());
		btn_female.setOnClickListener(new MySexClickListener());
		btn_cancel.setOnClickListener(new MySexClickListener());
		pop_click.setOnClickListener(new MySexClickListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch goes by result code, not request code, because the address, city and nickname
		// screens here are all started with request code 0. Codes 1, 2 and 3 map to city, address
		// count and nickname.
		switch (resultCode) {
		case 1://修改现居住地返回刷新
			String city = data.getStringExtra("city");
			v.tv_city.setText(city);
			break;

		case 2://设置地址
			// A missing size extra counts as 0 and shows the unknown string.
			int size = data.getIntExtra("size", 0);
			String s = size==0? getString(R.string.user_address_unknown):getString(R.string.user_address_default);
			v.tv_adrress.setText(s);
			break;
		case 3://设置昵称
			String nickname = data.getStringExtra("nickname");
			v.tv_nickname.setText(nickname);
			break;
		// Any other result code is checked against the photo helper's request codes, and a
		// non-empty photo path starts the upload.
		default:
			// 处理修改头像请求的返回结果
			if (photoDF.isPhotoRequestCode(requestCode)) {
				String photo = (String) photoDF.getObjectFromActivityResult(
						requestCode, resultCode, data);
				if (photo != null && !"".equals(photo)) {
					uploadFace(photo);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@InjectMethod(@InjectListener(ids = {R.id.layout_user, R.id.tv_back, R.id.layout_address, R.id.
			layout_city, R.id.layout_nickname, R.id.layout_password, R.id.layout_sex}, listeners = OnClick.class))
	private void click(View view) {
		switch (view.getId()) {
		case R.id.layout_user:
			photoDF.showSelectPhoto();
			break;

		case R.id.tv_back:
			// Posts a new, unfilled UserIconBean on the default EventBus before finishing.
			UserIconBean sendEntity = new UserIconBean();
			EventBus.getDefault().post(sendEntity);
			finish();
			break;
		case R.id.layout_address://设置收货地址
			Intent address = new Intent(UserActivity.this, SetAddressActivity.class);
			startActivityForResult(address, 0);
			break;
		case R.id.layout_city://设置居住地
			Intent it = new Intent(UserActivity.this, SetCityActivity.class);
			it.putExtra("classname", "UserActivity");
			startActivityForResult(it, 0);
			break;
		case R.id.layout_nickname://设置昵称
			// The nickname currently on screen is handed over as the starting value for editing.
			String nickName = v.tv_nickname.getText().toString();
			Intent intent = new Intent(UserActivity.this, EditNickNameActivity.class);
			intent.putExtra("nickname", nickName);
			startActivityForResult(intent, 0);
			break;
		case R.id.layout_sex://性别修改
			modifyUserSex();
			break;
		case R.id.layout_password://密码修改
			Intent password = new Intent(UserActivity.this, SetPasswordActivity.class);
			// Started without a result, so nothing on this screen is refreshed when it returns.
			startActivity(password);
			break;
		}

	}
	class MySexClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Every tap closes the dialog, and only the male and female buttons go on to a server
			// update.
			dialog.cancel();
			if(view.getId() == R.id.btn_male || view.getId() == R.id.btn_female){
				final UserBean user = modelManager.getCurUser();
				if(user != null){
					// Male stores "1" and female stores "2". The cached user takes the new value
					// before the request is sent and keeps it whatever the reply.
					final String strSex = view.getId() == R.id.btn_male?"1":"2";
					user.setSex(strSex);
					ServicerHelper.getInstance().updateUserInfo(user, new ServicerHelper.NetResult() {
						
						@Override
						public void Result(ResponseEntity pEntity, BaseBean model, String str, int code) {
							if(pEntity.getStatus() == 0 && code == 0){
								String result = model.getResultCode();
								String msg = model.getResultDescription();
								if("0".equals(result)){
									Toast.makeText(UserActivity.this, "设置性别成功", Toast.LENGTH_LONG).show();
									// On success the label follows the same mapping as initUser:
									// "1" is male and anything else is female.
									modelManager.getCurUser().setSex(strSex);
									if(!TextUtils.isEmpty(modelManager.getCurUser().getSex())){
										v.tv_sex.setText("1".equals(modelManager.getCurUser().getSex())?"男":"女");
									} else {
										v.tv_sex.setText("未知");
									}
								} else {
									Toast.makeText(UserActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(UserActivity.this, "设置性别失败", Toast.LENGTH_LONG).show();
							}
							
						}
					});
				}
			}
		}
		
	}
	/**
	 * Holds the profile widgets reached through the injected field v. The field names are the
	 * references the rest of the activity uses.
	 */
	class Views {

		ImageView iv_usericon;
		TextView tv_nickname, tv_sex, tv_city, tv_adrress;

	}

}
