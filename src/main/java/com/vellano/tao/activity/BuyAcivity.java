/*
 * Lets a user buy one good, received as the "good" intent extra, by choosing a quantity and one of
 * up to three delivery modes. init shows the good, enables the delivery radio buttons its delivery
 * mask allows and calls showAddress, which sets fee, deliverType and the shown address for the
 * checked mode and then calls calculateMoney. Quantity changes flow through the edit text's
 * watcher into buyCount and totalAmount. On submit, postOrder sends these fields with addressId
 * and the note, and the screen closes only on a successful reply.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AddressBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.net.NumberUtil;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.math.BigDecimal;
import java.util.ArrayList;

@InjectLayer(value = R.layout.activity_buy, parent = R.id.layout_common)
public class BuyAcivity extends CommonActivity {
	@InjectView
	private ImageView iv_buyinfo_img;
	@InjectView
	private TextView txt_buyinfo_name, txt_buyinfo_price;
	@InjectView
	private TextView allMoney, buy_txttransprice;

	@InjectView
	private EditText buy_mark;
	@InjectView
	private EditText edt_num;

	@InjectView
	private TextView tv_shsm_persion_value, tv_shsm_phone_value,
			tv_shsm_address_value;
	@InjectView
	private TextView tv_smzt_persion_value, tv_smzt_phone_value,
			tv_smzt_address_value;

	@InjectView
	private TextView tv_home_persion_value, tv_home_phone_value,
			tv_home_address_value;
	@InjectView
	RelativeLayout layout_shsm_address, layout_home_address,
			layout_smzt_address; // 地址栏

	@InjectView
	LinearLayout layout_smzt_address_layout, layout_tohome_address_layout,
			layout_smzt_ts_layout;

	/**
	 * Both are set by showAddress and calculateMoney and sent as text by postOrder, so postOrder
	 * sends the values from the last recalculation.
	 */
	private float totalAmount, fee;
	private int buyCount;

	private ImageDownloader imageDownloader = null;
	@InjectView
	private RadioButton rb_delivery_shsm, rb_delivery_home, rb_delivery_smzt;
	/**
	 * Kept in step with the mask bits: "1", "2" and "4" match bits 1, 2 and 4. It stays "4" if no
	 * mode is ever checked.
	 */
	private String deliverType = "4";
	/**
	 * Filled only for the buyer-address mode, by loadBuyerAddress or a picked address. Otherwise
	 * it keeps its earlier value and is still sent.
	 */
	private String addressId = "";
	/**
	 * Request code that onActivityResult matches to tell the address picker's reply apart.
	 */
	private final int REQUEST_ADDRESS = 100;

	@InjectView
	private ScrollView sv;

	private GoodBean mGood;
	/**
	 * Kept between loads, so once it is set, loadBuyerAddress skips its first-item fallback.
	 */
	private AddressBean mBuyerAddressBean = null;

	@InjectView
	private ImageView buy_linesendkind, buy_home_linesendkind;
 

	/**
	 * Handles every clickable control. Each of the three delivery buttons unchecks the other two,
	 * so only the clicked mode is checked when showAddress reads them.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.btn_sub, R.id.btn_add, R.id.rb_delivery_home,
			R.id.rb_delivery_shsm, R.id.btn_switch_address,
			R.id.rb_delivery_smzt, R.id.btn_navigate, R.id.btn_submit,
			R.id.tv_back }, listeners = OnClick.class))
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_back: {
			finish();
			break;
		}
		case R.id.btn_sub: {
			String sNum = edt_num.getText().toString();
			int iValue = NumberUtil.parseInt(sNum);
			// The decrement clamps at 1, so "1" gives 0, which is reset to 1.
			iValue -= 1;
			if (iValue < 1) {
				iValue = 1;
			}
			buyCount = iValue;
			edt_num.setText(iValue + "");
			calculateMoney();
			break;
		}
		case R.id.btn_add: {
			String sNum = edt_num.getText().toString();
			int iValue = NumberUtil.parseInt(sNum);
			iValue += 1;
			// buyCount and the total are not set here; setText fires the text watcher, which
			// parses the new count and calls calculateMoney.
			edt_num.setText(iValue + "");
			break;
		}
		case R.id.rb_delivery_shsm: {
			rb_delivery_smzt.setChecked(false);
			rb_delivery_home.setChecked(false);
			showAddress();
			break;
		}
		case R.id.rb_delivery_smzt: {
			rb_delivery_shsm.setChecked(false);
			rb_delivery_home.setChecked(false);
			showAddress();
			break;
		}
		case R.id.rb_delivery_home: {
			rb_delivery_smzt.setChecked(false);
			rb_delivery_shsm.setChecked(false);
			showAddress();
			break;
		}
		case R.id.btn_switch_address: {
			Intent intent = new Intent(BuyAcivity.this,
					SetAddressActivity.class);
			intent.putExtra("getaddress", true);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		}
		case R.id.btn_navigate: {
			Toast.makeText(this, "导航", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.btn_submit: {
			if (checkValidation()) {
				// save order in server
				postOrder();
			}

			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, leaves the shown address and
		// addressId unchanged.
		switch (resultCode) {
		case RESULT_OK: {
			if (requestCode == REQUEST_ADDRESS) {
				Bundle b = data.getExtras(); // 获取intent里面的bundle对象
				String str = b.getString("address"); // 获取Bundle里面的字符串
				addressId = b.getString("addressId");
				String name = b.getString("name");
				String telephone = b.getString("telephone");
				// Only the buyer-address rows are refreshed, because the picked address serves
				// that mode alone.
				tv_shsm_phone_value.setText(telephone);
				tv_shsm_address_value.setText(SetAddressActivity.showAddress(str));
				tv_shsm_persion_value.setText(name);
			}
		}
		}
	}

	private void calculateMoney() {
		// The fee is added once per order, not per unit. For example, price "12.5", count 3 and
		// fee 5 give 42.5. The sum is taken in decimal, so price "19.9" times 3 gives 59.7.
		totalAmount = new BigDecimal(mGood.getPrice()).multiply(BigDecimal.valueOf(buyCount))
				.add(new BigDecimal(String.valueOf(fee))).floatValue();
		allMoney.setText("￥" + totalAmount);
	}

	/**
	 * Shows only the checked mode's address row. If more than one button is checked, later blocks
	 * overwrite fee and deliverType, so the buyer-address mode wins. If none is checked, fee and
	 * deliverType keep their old values. It ends with calculateMoney because fee may have changed.
	 */
	private void showAddress() {
		layout_shsm_address.setVisibility(rb_delivery_shsm.isChecked() ? View.VISIBLE
				: View.GONE);
		layout_smzt_address.setVisibility(rb_delivery_smzt.isChecked() ? View.VISIBLE
				: View.GONE);
		layout_home_address.setVisibility(rb_delivery_home.isChecked() ? View.VISIBLE
				: View.GONE);
		if (rb_delivery_smzt.isChecked()) {
			fee = 0F;
			deliverType = "2";
			loadSellerAddress();
		}
		if (rb_delivery_home.isChecked()) {
			fee = 0F;
			deliverType = "4";
			loadSellerAddress();
		}
		if (rb_delivery_shsm.isChecked()) {
			// Only this mode charges the good's fee; the other two reset it to 0.
			fee = NumberUtil.parseFloat(mGood.getFee());
			deliverType = "1";
			loadBuyerAddress();
		}
		calculateMoney();
	}

	/**
	 * Runs asynchronously. The reply fills the buyer rows and addressId, and it is ignored unless
	 * status and errorCode are both 0 and the list is not null.
	 */
	private void loadBuyerAddress() {
		ServicerHelper.getInstance().findAddrList(
				ModelManager.getInstance().getCurUserId(),
				new ServicerHelper.NetResultList() {

					@Override
					public void Result(ResponseEntity r,
							ArrayList<BaseBean> list, String resultStr,
							int errorCode) {
						if (r.getStatus() == 0 && errorCode == 0 && list != null) {
							// The loop has no break, so with several defaults the last one in the
							// list is taken.
							for (int i = 0; i < list.size(); i++) {
								AddressBean bean = (AddressBean) list.get(i);
								if (bean.isDefaultReceiver()) {
									mBuyerAddressBean = bean;
								}
							}
							if (mBuyerAddressBean == null) {
								if (list.size() > 0) {
									mBuyerAddressBean = (AddressBean) list
											.get(0);
								} else {
									// An empty list yields a blank bean, so the rows below are
									// still set.
									mBuyerAddressBean = new AddressBean();
								}
							}
							addressId = mBuyerAddressBean.getAddressId();
							tv_shsm_phone_value
									.setText(mBuyerAddressBean.getTelephone());
							tv_shsm_address_value
									.setText(SetAddressActivity.showAddress(mBuyerAddressBean.getAddressDetail()));
							tv_shsm_persion_value
									.setText(mBuyerAddressBean.getContacter());
						}

					}
				});

	}

	/**
	 * Fills the rows of both seller-side modes from the good's own contact data, whichever mode is
	 * checked.
	 */
	private void loadSellerAddress() {
		tv_home_address_value.setText(getAddressInfo());
		tv_home_persion_value.setText(mGood.getContacter());
		tv_home_phone_value.setText(mGood.getTelephone());
		tv_smzt_address_value.setText(SetAddressActivity.showAddress(mGood.getAddressDetail()));
		tv_smzt_persion_value.setText(mGood.getContacter());
		tv_smzt_phone_value.setText(mGood.getTelephone());
	}

	private int pos;

	/**
	 * Runs after the views are injected. The watcher is added last, so the setup's own
	 * recalculation goes through showAddress, not the watcher.
	 */
	@InjectInit
	private void init() {
		imageDownloader = new ImageDownloader(this, 0);
		mGood = (GoodBean) getIntent().getSerializableExtra("good");
		setTopInfo();
		buy_txttransprice.setText(String.format(
				getString(R.string.fee_price), mGood.getFee()));
		imageDownloader.loadImage(mGood.getCoverImageUrl(), iv_buyinfo_img);
		txt_buyinfo_name.setText(mGood.getNickName());
		txt_buyinfo_price.setText("￥" + mGood.getPrice());
		buyCount = 1;

		// This local value shadows the deliverType field. For mask "6", bit 1 is clear, so its
		// rows are hidden, and bit 2 checks the second button. Bit 4 is allowed but left
		// unchecked.
		int deliverType = Integer.valueOf(mGood.getDeliverTypeMask());
		boolean hasCheck = false;
		if ((deliverType & 1) == 1) {
			hasCheck = true;
			rb_delivery_shsm.setChecked(true);

		} else {
			layout_tohome_address_layout.setVisibility(View.GONE);
			buy_linesendkind.setVisibility(View.GONE);
			rb_delivery_shsm.setChecked(false);
			layout_shsm_address.setVisibility(View.GONE);
		}
		if ((deliverType & 2) == 2) {
			// hasCheck keeps only the first allowed mode checked, in the order 1, 2, 4.
			if (!hasCheck) {
				hasCheck = true;
				rb_delivery_smzt.setChecked(true);
			}
		} else {
			layout_smzt_address.setVisibility(View.GONE);
			layout_smzt_address_layout.setVisibility(View.GONE);
			rb_delivery_smzt.setChecked(false);
		}
		if ((deliverType & 4) == 4) {
			if (!hasCheck) {
				hasCheck = true;
				rb_delivery_home.setChecked(true);
			}
		} else {
			buy_home_linesendkind.setVisibility(View.GONE);
			layout_smzt_ts_layout.setVisibility(View.GONE);
			rb_delivery_home.setChecked(false);
		}
		sv.smoothScrollTo(0, 0);
		// Applies the checked mode's fee, type and address before any user input.
		showAddress();

		// listen for edit text changed event.
		edt_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String sNum = edt_num.getText().toString();
				// Clearing the field writes "1", which fires this watcher again with "1", so
				// buyCount is never left on an empty string.
				if (sNum.equals("")) {
					edt_num.setText("1");
				} else {
					// 1 is passed as the fallback value for the parse.
					buyCount = NumberUtil.parseInt(sNum, 1);
					calculateMoney();
				}
			}
		});

	}

	@Override
	protected void setTopInfo() {
		setTitle(getString(R.string.bug_title));
		setLeftTextAndDrawable("",
				getResources().getDrawable(R.drawable.top_back));
		setRightVisiable(false);

	}

	/**
	 * Blocks the submit when the typed count parses to 0 or less. It reads the field directly
	 * rather than buyCount.
	 */
	protected boolean checkValidation() {
		boolean ret = true;
		int num = NumberUtil.parseInt(edt_num.getText().toString());
		if (num <= 0) {
			ret = false;
			Toast.makeText(BuyAcivity.this, "请选择商品数量", Toast.LENGTH_SHORT).show();
		}
		return ret;
	}

	/**
	 * Returns the part before the first "^&*" separator, so "A^&*B" gives "A". For exactly "^&*",
	 * split drops the trailing empty items and returns none, so the raw string is returned.
	 */
	private String getAddressInfo() {
		String sAddr = mGood.getAddressDetail();
		String[] list = sAddr.split("\\^&\\*");
		return list.length > 0 ? list[0] : sAddr;
	}

	private void postOrder() {
		// The fee and total are sent as their float string forms, as last computed by
		// calculateMoney.
		ServicerHelper.getInstance().postOrder(
				ModelManager.getInstance().getCurUser().getUid(), mGood,
				"" + fee, "" + totalAmount, buyCount, deliverType, addressId,
				buy_mark.getText().toString(), new ServicerHelper.NetResult() {

					@Override
					public void Result(ResponseEntity r, BaseBean model,
							String resultStr, int errorCode) {
						// Success needs all four checks, including resultCode "0". Only then does
						// the screen close; otherwise it stays open so the user can submit again.
						if (errorCode == 0 && r.getStatus() == 0
								&& model != null
								&& model.getResultCode().equals("0")) {
							Toast.makeText(BuyAcivity.this,
									R.string.buy_submit_success, Toast.LENGTH_LONG).show();
							BuyAcivity.this.finish();
						} else {
							Toast.makeText(BuyAcivity.this,
									R.string.buy_submit_fail, Toast.LENGTH_LONG).show();
						}

					}
				});
	}

}
