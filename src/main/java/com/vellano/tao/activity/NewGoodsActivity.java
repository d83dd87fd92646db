/*
 * Collects a new goods listing from a form and submits it. Tapping tv_go runs the annotation
 * validator, onValidationSucceeded then applies the cross-field checks in checkValidation, and
 * saveData builds a GoodBean, saves it over the network and uploads its images. Three delivery
 * checkboxes decide which other inputs matter. One of them shows a row of fee options and a custom
 * price field, and the other two need an address picked through SetAddressActivity. The picked
 * address id, the category and the image paths are held in fields between these steps.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.verification.Rule;
import com.android.pc.ioc.verification.Validator;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.PidBean;
import com.vellano.tao.module.model.RefreshModel;
import com.vellano.tao.net.GoodsNetInf;
import com.vellano.tao.net.NumberUtil;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(value=R.layout.activity_new_goods,parent=R.id.layout_common)
public class NewGoodsActivity extends NewBaseActivity implements View.OnClickListener,Validator.ValidationListener{
	@InjectView
	@Required(order = 3  , message = "请输入商品描述",trim=true)
	EditText edt_goods_des;
	@InjectView
	@Required(order = 1  , message = "请输入商品名称",trim=true)
	EditText edt_goods_name;
	@InjectView
	@Required(order = 2  , message = "请输入商品价格",trim=true)
	EditText edt_goods_price;
	@InjectView
	@Required(order = 4  , message = "请输入商品标签",trim=true)
	EditText tagEditText;
	@InjectView
	RelativeLayout typeLayout;
	/**
	 * saveData packs the states of these three delivery ways into a bit mask, and checkValidation
	 * requires at least one of them.
	 */
	@InjectView
	CheckBox cb_delivery_way_shsm,cb_delivery_way_ts,cb_delivery_way_smzt;
	/**
	 * Fee options for cb_delivery_way_shsm. onClick and checkChoseFeeMoney keep exactly one of
	 * them checked, and getFee turns that choice into an amount.
	 */
	@InjectView
	CheckBox cb_delivery_way_smzt_free,cb_delivery_way_smzt_10,cb_delivery_way_smzt_15,cb_delivery_way_smzt_20,cb_delivery_way_smzt_custom,cb_delivery_way_smzt_5;
	@InjectView
	EditText edt_delivery_way_shsm_price;//自定义配送费用
	/**
	 * Both address views open the address picker when tapped and show the same picked address.
	 * checkValidation treats empty text as a missing address.
	 */
	@InjectView
	TextView edt_delivery_way_smzt_addr,edt_delivery_way_ts_addr;
	@InjectView
	TextView tv_go,typetxt;
	@InjectView
	ScrollView sv;
	@InjectView
	LinearLayout all_price;

    protected Validator validator;
	private final int REQUEST_ADDRESS=100;
	/**
	 * Id of the last address returned by SetAddressActivity. It is shared by both address-based
	 * delivery ways.
	 */
	private String mAddressId;
	/**
	 * Tapping tv_go only starts validation; the listener callbacks then decide whether anything is
	 * saved.
	 */
	@InjectMethod(//
				value=@InjectListener(ids={R.id.tv_back,R.id.tv_go,R.id.typeLayout,R.id.cb_delivery_way_smzt_custom,
												R.id.cb_delivery_way_smzt,R.id.cb_delivery_way_shsm},listeners=OnClick.class)//
					)
	private void click(View v) {
		switch (v.getId()) {
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_go:
				validator.validate();
				break;
			// onActivityResult below reacts only to REQUEST_ADDRESS and passes every result to the
			// superclass first.
			case R.id.typeLayout:
					Intent intent=new Intent(this, ChooseTypeActivity.class);
					intent.putExtra("isAddGood", false);
					intent.putExtra("new", false);
					startActivityForResult(intent, REQUEST_TYPE);
				break;
			case R.id.cb_delivery_way_smzt:
				edt_delivery_way_smzt_addr.setEnabled(cb_delivery_way_smzt.isChecked());
				break;
			case R.id.cb_delivery_way_shsm:
				edt_delivery_way_shsm_price.setEnabled(cb_delivery_way_shsm.isChecked());
				break;
		}
	}

	@Override
	protected void setCategoryInfo() {
		typetxt.setText(mCategoryBean.getCategoryName());
	}
	@InjectInit
	private void init() {
		validator=new Validator(this);
		validator.setValidationListener(this);
		edt_delivery_way_shsm_price.setEnabled(false);
		initData();
		setTopInfo();
		edt_delivery_way_smzt_addr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getAddress();
			}
		});
		edt_delivery_way_ts_addr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getAddress();
			}
		});
		cb_delivery_way_shsm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(cb_delivery_way_shsm.isChecked()){
					all_price.setVisibility(View.VISIBLE);
				}else{
					all_price.setVisibility(View.GONE);
				}
			}
		});
		setCategoryInfo();
		choseFeeMoney();
		// Checking the free option at the end of setup gives a default choice, so getFee returns
		// "0" until another amount is picked.
		cb_delivery_way_smzt_free.setChecked(true);
	}
	
	private void choseFeeMoney(){
		cb_delivery_way_smzt_free.setOnClickListener(this);
		cb_delivery_way_smzt_5.setOnClickListener(this);
		cb_delivery_way_smzt_10.setOnClickListener(this);
		cb_delivery_way_smzt_15.setOnClickListener(this);
		cb_delivery_way_smzt_20.setOnClickListener(this);
		cb_delivery_way_smzt_custom.setOnClickListener(this);
		// This listener also fires when checkChoseFeeMoney unchecks the custom option, which
		// disables the price field again.
		cb_delivery_way_smzt_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischeck) {
				if(ischeck){
					edt_delivery_way_shsm_price.setEnabled(true);
				}else{
					edt_delivery_way_shsm_price.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * Clears every fee option and then checks b, so the group behaves like radio buttons.
	 */
	private void checkChoseFeeMoney(CheckBox b){
		cb_delivery_way_smzt_free.setChecked(false);
		cb_delivery_way_smzt_5.setChecked(false);
		cb_delivery_way_smzt_10.setChecked(false);
		cb_delivery_way_smzt_15.setChecked(false);
		cb_delivery_way_smzt_20.setChecked(false);
		cb_delivery_way_smzt_custom.setChecked(false);
		b.setChecked(true);
	}
	
	private void getAddress(){
		Intent it=new Intent(this, SetAddressActivity.class);
		it.putExtra("getaddress", true);
		startActivityForResult(it, REQUEST_ADDRESS );
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the address picker is handled. A cancelled pick keeps the previous
		// address and mAddressId.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode==REQUEST_ADDRESS) {
				Bundle b=data.getExtras();
				String address=SetAddressActivity.showAddress(b.getString("address"));
				mAddressId=b.getString("addressId");
				edt_delivery_way_smzt_addr.setText(address);
				edt_delivery_way_ts_addr.setText(address);
			}break;
		}
	}
	@Override
	protected void setTopInfo() {
		setTitle(getString(R.string.new_goods_title));
	}
	@Override
	public void onValidationSucceeded() {
		// At this point the annotation rules have passed. checkValidation shows its own toast when
		// a cross-field check fails, and in that case nothing is saved.
		if(checkValidation()){
			Toast.makeText(this, "正在新建商品", Toast.LENGTH_SHORT).show();
			saveData();
		}
	}
	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		String message = failedRule.getFailureMessage();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@SuppressLint("NewApi")
	@Override
	protected boolean checkValidation() {
		boolean isValidation=false;
		// The checks run in order and only the first failure is reported. A path list of size one
		// counts as having no picture. The 5000 fee limit applies only while cb_delivery_way_shsm
		// is checked, because otherwise getFee returns "0".
		if(mPathList.size()==1){
			Toast.makeText(this, getString(R.string.please_upload_pic), Toast.LENGTH_SHORT).show();
		}else if(!hasSelectDeliveryWay()){
			Toast.makeText(this, getString(R.string.please_select_delivery_way), Toast.LENGTH_SHORT).show();
		}else if(cb_delivery_way_ts.isChecked() && edt_delivery_way_ts_addr.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.please_select_address), Toast.LENGTH_SHORT).show();
		}else if(cb_delivery_way_smzt.isChecked() && edt_delivery_way_smzt_addr.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.please_select_address), Toast.LENGTH_SHORT).show();
		}
		else if(cb_delivery_way_shsm.isChecked() && cb_delivery_way_smzt_custom.isChecked() && edt_delivery_way_shsm_price.getText().toString().equals("")){
			Toast.makeText(this, getString(R.string.please_input_price), Toast.LENGTH_SHORT).show();
		}
		else if(cb_delivery_way_shsm.isChecked() && NumberUtil.parseFloat(getFee())>5000 ){
			Toast.makeText(this, getString(R.string.new_good_fee_max), Toast.LENGTH_SHORT).show();
		}
		else if(NumberUtil.parseFloat(edt_goods_price.getText().toString())>50000){
			Toast.makeText(this, getString(R.string.new_good_price_max), Toast.LENGTH_SHORT).show();
		}
		else{
			isValidation=true;
		}

		return isValidation;

	}
	private boolean hasSelectDeliveryWay(){
		return cb_delivery_way_ts.isChecked() || cb_delivery_way_shsm.isChecked() || cb_delivery_way_smzt.isChecked();
	}

	@Override
	protected void saveData() {
		if(goods==null){
			goods=new GoodBean();
		}
		goods.setType(GoodBean.TYPE_GOOD);
		goods.setContent(edt_goods_des.getText().toString());
		goods.setCategoryIds(new String[] { mCategoryBean.getCategoryId() });
		goods.setTitle(edt_goods_name.getText().toString());
		goods.setPrice(edt_goods_price.getText().toString());
		goods.setFeature(tagEditText.getText().toString());
		//配送方式按位组合
		int deliverType = 0;
		// The bits are 1 for cb_delivery_way_shsm, 2 for cb_delivery_way_smzt and 4 for
		// cb_delivery_way_ts. For example, the first and third checked give 1|4 = 5, sent as "5".
		if (cb_delivery_way_shsm.isChecked()) {
			deliverType |= 1;
		}
		if (cb_delivery_way_smzt.isChecked()) {
			deliverType |= 1<<1;
		}
		if (cb_delivery_way_ts.isChecked()) {
			deliverType |= 1<<2;
		}
		goods.setDeliverTypeMask(deliverType + "");
		goods.setFee(getFee());
		// The address id is sent only for an address-based delivery way; otherwise the address
		// detail is an empty string.
		if (cb_delivery_way_smzt.isChecked() || cb_delivery_way_ts.isChecked()) {
			goods.setAddressDetail(mAddressId);
		}else goods.setAddressDetail("");
		// Submit is disabled before the request so repeated taps cannot send the same goods twice.
		tv_go.setEnabled(false);
		GoodsNetInf.saveGoods(goods, modelManager.getCurUser(), new ServicerHelper.NetResult() {

			@Override
			public void Result(ResponseEntity entity, BaseBean model, String resultStr,
					int errorCode) {
				// Success needs no transport error and result code "0". The model is then cast to
				// PidBean, and the new pid is stored on goods before saveImages runs.
				if(errorCode == 0 && model.getResultCode().equals("0")){
					goods.setPid(((PidBean)model).getPid());
					Toast.makeText(NewGoodsActivity.this, "保存成功，开始上传图片", 500).show();
					saveImages(new GoodsNetInf.SaveGoodImagesLister() {

						@Override
						public void result(boolean result, ArrayList<String> failList) {
							// Whether or not the upload succeeded, a refresh event is posted and
							// the screen closes; only the toast text differs.
							String text=(result?"上传图片成功":"上传图片失败");
							RefreshModel refreshModel = new RefreshModel();
							refreshModel.setRefreshGood(true);
							EventBus.getDefault().post(refreshModel);
							NewGoodsActivity.this.finish();
							Toast.makeText(NewGoodsActivity.this, text, 500).show();
						}

						@Override
						public void progress(boolean result, int process, int all) {
							Toast.makeText(NewGoodsActivity.this, process+"/"+all, 500).show();
						}
					});

				}else{
					showResult(false);
				}
			}
		});
	}
	/**
	 * Returns "0" unless cb_delivery_way_shsm is checked. In that case the first checked option
	 * wins, the free option leaves "0", and custom returns the raw text of the price field.
	 */
	private String getFee(){
		String fee="0";
		if (cb_delivery_way_shsm.isChecked()) {
            if(cb_delivery_way_smzt_5.isChecked()){
                fee="5";
            }
			else if(cb_delivery_way_smzt_10.isChecked()){
				fee="10";
			}
            else if(cb_delivery_way_smzt_15.isChecked()){
                fee="15";
            }
            else if(cb_delivery_way_smzt_20.isChecked()){
                fee="20";
            }
			else if (cb_delivery_way_smzt_custom.isChecked()) {
				fee=edt_delivery_way_shsm_price.getText().toString();
			}

		}
		return fee;
	}

	/**
	 * Handles taps on the fee options, which have already toggled when this runs. A tap on the
	 * checked option would uncheck it, so it is re-checked. A tap on an unchecked option clears
	 * the others. Example: with 10 checked, tapping 10 keeps 10, and tapping 5 leaves only 5.
	 */
	@Override
	public void onClick(View arg0) {
		CheckBox b=(CheckBox)arg0;
		if(!b.isChecked()){
			b.setChecked(true);
		}else{
			checkChoseFeeMoney(b);
		}
	}
}
