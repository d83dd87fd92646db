/*
 * Screen for posting a dynamic entry made of a category, at least one photo and a mark text.
 * Clicks on the injected views go to on_click. There tv_go validates, then saveData sends the
 * entry; on success it stores the returned pid, uploads images through saveImages, closes the
 * screen and posts a RefreshModel on the EventBus. Tapping the category row opens
 * ChooseTypeActivity, and the base class turns its result into a new mCategoryBean that
 * setCategoryInfo shows.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.PidBean;
import com.vellano.tao.module.model.RefreshModel;
import com.vellano.tao.net.GoodsNetInf;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_new)
public class NewDynamicActivity extends NewBaseActivity {
	@InjectInit
	private void init() {
		// initData must run first, because setCategoryInfo reads the mCategoryBean it creates.
		initData();
		setTopInfo();
		setCategoryInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 如果返回键按下
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clicks on every view held in Views are routed to on_click.
	 */
	@InjectAll(@InjectBinder(listeners = { OnClick.class }, method = "on_click"))
	Views allView;

	class Views {
		TextView tv_back, tv_go;
		TextView typetxt;
		EditText edt_mark;
		RelativeLayout typeLayout;

	}

	private void on_click(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_go:
			if (checkValidation()) {
				saveData();
			}
			break;
		case R.id.typeLayout:
			Intent intent = new Intent(this, ChooseTypeActivity.class);
			// Both flags are sent as false, and the pick returns under REQUEST_TYPE to the base
			// class's onActivityResult.
			intent.putExtra("isAddGood", false);
			intent.putExtra("new", false);
			startActivityForResult(intent, REQUEST_TYPE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void setCategoryInfo() {
		allView.typetxt.setText(mCategoryBean.getCategoryName());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean checkValidation() {
		boolean valid = false;

		// One entry means only the placeholder is present, so no photo was picked. The photo check
		// runs first, and at most one toast is shown per attempt.
		if (mPathList.size() == 1) {
			Toast.makeText(this, getString(R.string.please_upload_pic),
					Toast.LENGTH_SHORT).show();
		} else {
			if (allView.edt_mark.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, getString(R.string.please_input_mark),
						Toast.LENGTH_SHORT).show();
			} else {
				valid = true;
			}
		}

		return valid;
	}

	@Override
	protected void saveData() {
		// An existing goods is reused, so a retry after a failure updates the same object.
		if (goods == null) {
			goods = new GoodBean();
		}
		goods.setType(GoodBean.TYPE_DYNAMIC);
		goods.setContent(allView.edt_mark.getText().toString());
		goods.setCategoryIds(new String[] {mCategoryBean.getCategoryId()});
		// Disabled to block double submits; showResult re-enables it when the save fails.
		allView.tv_go.setEnabled(false);

		GoodsNetInf.saveGoods(goods, modelManager.getCurUser(),
				new ServicerHelper.NetResult() {

					@Override
					public void Result(
							ResponseEntity entity,
							BaseBean model, String resultStr, final int errorCode) {
						// Success needs both errorCode 0 and resultCode "0", and the model is then
						// read as a PidBean.
						if (errorCode == 0
								&& model.getResultCode().equals("0")) {

							goods.setPid(((PidBean) model).getPid());

							Toast.makeText(NewDynamicActivity.this,
									"保存成功，开始上传图片", 500).show();

							saveImages(new GoodsNetInf.SaveGoodImagesLister() {

								@Override
								public void result(boolean result,
										ArrayList<String> failList) {
									String strhint = (result) ? "上传图片成功"
											: "上传图片失败";
									// The screen closes and the refresh event is posted whether or
									// not the upload succeeded; only the toast text differs.
									finish();

									RefreshModel model = new RefreshModel();
									model.setRefreshGood(false);
									EventBus.getDefault().post(model);

									Toast.makeText(NewDynamicActivity.this,
											strhint, 500).show();
								}

								@Override
								public void progress(boolean result, int process, int all) {
									// Shows progress as process/all, so values 2 and 5 appear as
									// 2/5.
									Toast.makeText(
											NewDynamicActivity.this,
											(process) + "/" + (all)
											, 500).show();
								}
							});

						} else {

							showResult(false);
						}
					}
				});
	}
}
