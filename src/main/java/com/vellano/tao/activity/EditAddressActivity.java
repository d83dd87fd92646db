/*
 * Adds a new delivery address, or edits the one passed in the "address" extra. init reads the
 * extras, fills the form and sets up a Validator that checks the rules from the @Required and
 * @Regex annotations on the fields. Tapping the right title item runs validation. On success, and
 * also on a back tap, dialogAlert asks for confirmation. Confirming a back tap finishes the
 * screen. Confirming a save builds an AddressBean, joins the address parts with "^&*" separators,
 * sends it with ServicerHelper.updateAddress and finishes with RESULT_OK when the server returns
 * result code "0". The estate field opens ChooseAddressActivity, and the location it returns is
 * kept in addressDetail.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.android.pc.ioc.verification.annotation.Regex;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AddressBean;
import com.vellano.tao.module.model.AddressDetailBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

@InjectLayer(value = R.layout.activity_user_editaddress, parent = R.id.layout_common)
public class EditAddressActivity extends CommonActivity {

	/**
	 * The order values run 1 to 4 across the fields and give the sequence in which the rules are
	 * checked. The failure listener receives a single failed rule and shows its message.
	 */
	@InjectView
	@Required(order = 1, trim = true, message = "请输入2~15个字姓名")
	EditText edt_name;

	@InjectView
	@Required(order = 2, trim = true, message = "请输入电话号码")
	@Regex(order = 3, message = "电话号码输入有误", pattern = RegisterActivity.PHONE)
	EditText edt_telephone;

	@InjectView
	@Required(order = 4, trim = true, message = "请选择小区、大厦或学校")
	EditText edt_address;


	@InjectView
	EditText edt_address_detail;

	

	/**
	 * Null means add mode, and non-null means edit mode. This choice sets the title, the dialog
	 * texts, the toasts and which fields are copied on save.
	 */
	private AddressBean address = null;
	
	/**
	 * Set only from ChooseAddressActivity's result. When it is non-null, saving replaces the
	 * stored location with this one.
	 */
	AddressDetailBean addressDetail = null;
	/**
	 * Count of existing addresses sent by the caller, defaulting to 0. In add mode, a count of 0
	 * makes the new address the default sender.
	 */
	int nListSize = 0;
	@InjectInit
	protected void init() {
		address = (AddressBean) getIntent().getSerializableExtra("address");
		nListSize = getIntent().getIntExtra("size", 0);
		modelManager = ModelManager.getInstance();

		initView();

		validator = new Validator(this);
		validator.setValidationListener(new Validator.ValidationListener() {

			@Override
			public void onValidationSucceeded() {
				dialogAlert(false);
			}

			@Override
			public void onValidationFailed(View failedView, Rule<?> failedRule) {
				String strError = failedRule.getFailureMessage();
				Toast.makeText(EditAddressActivity.this, strError, Toast.LENGTH_LONG).show();
			}
		});

	}

	private void initView() {
		if (address == null) {
			setTitle(getString(R.string.user_address_add_title));
		} else {
			setTitle(getString(R.string.user_address_edit_title));
			edt_name.setText(address.getContacter());
			edt_telephone.setText(address.getTelephone());
			String strDetail = address.getAddressDetail();
			// The stored detail uses the save format name^&*address^&* ^&*lat,lng^&*detail, which
			// splits into five segments. Segment 0 is the estate name and segment 4 is the
			// free-text detail.
			edt_address.setText(getAddress(strDetail,0));
			edt_address_detail.setText(getAddress(strDetail,4));
		}
	}

	/**
	 * Splits on the literal "^&*", so ^ and * are escaped as regex metacharacters. An index past
	 * the end gives "". For example, "A^&*B" with index 4 has length 2 and returns "".
	 * String.split also drops trailing empty segments, so an empty detail at the end comes back as
	 * "".
	 */
	private String getAddress(String address,int index){
		String strRet = "";
		String[] arrStr = address.split("\\^\\&\\*");
		if(arrStr.length > 0){
			if(index > arrStr.length - 1){
				strRet = "";
			}else{
				strRet = arrStr[index];
			}
		}
		return strRet;
	}

	@InjectMethod({
			@InjectListener(ids = { R.id.tv_back, R.id.tv_go,R.id.edt_address}, listeners = OnClick.class) })
	private void click(View view) {

		switch (view.getId()) {
		case R.id.tv_back:
			// A back tap asks for confirmation instead of finishing at once.
			dialogAlert(true);
			break;
		case R.id.tv_go:
			validator.validate();
			break;
		case R.id.edt_address:
			Intent intent = new Intent(EditAddressActivity.this,
					ChooseAddressActivity.class);
			// Request code 0 is not checked on return, because onActivityResult switches only on
			// resultCode.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Each successful pick replaces any earlier one, and only its name is written into the
			// estate field.
			addressDetail = (AddressDetailBean) data.getSerializableExtra("addressDetail");
			if(addressDetail != null)
				edt_address.setText(addressDetail.getName());
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public interface AddressDialogListener {
		void showSelectedResult(String provinceCode, String cityCode,
				String streetCode);
	}

	/*
	 * 弹出对话框
	 */
	@SuppressLint("NewApi")
	private void dialogAlert(final boolean isBack) {
		// 隐藏软键盘
		View view = getWindow().peekDecorView();
		// peekDecorView returns null while the window has no decor yet, so the keyboard is hidden
		// only when a window token exists.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		View dialogView = View.inflate(EditAddressActivity.this,
				R.layout.dialog_common, null);
		final AlertDialog dialog = new AlertDialog.Builder(
				EditAddressActivity.this, R.style.AddKindDialogStyle).create();
		// show() comes before setContentView because AlertDialog installs its own layout when it
		// is first shown, which would replace a view set earlier.
		dialog.show();
		dialog.setContentView(dialogView);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AddDialogStyle);

		Button btn_tip = (Button) dialogView.findViewById(R.id.btn_tip);
		if (isBack) {
			if (address == null) {
				btn_tip.setText(getString(R.string.user_address_add_askover));
			} else {
				btn_tip.setText(getString(R.string.user_address_edit_askover));
			}
		} else {
			if (address == null) {
				btn_tip.setText(getString(R.string.user_address_add_complete_askover));
			} else {
				btn_tip.setText(getString(R.string.user_address_edit_complete_askover));
			}
		}
		Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
		View pop_click = dialogView.findViewById(R.id.pop_click);

		// Tapping the pop_click area closes the dialog just like the No button.
		pop_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				if (isBack) {
					finish();
				} else {
					AddressBean newAddress = new AddressBean();
					// Edit mode keeps the id and both default flags. Add mode never sets the
					// default receiver and sets the default sender only when nListSize is 0.
					if(address!= null){
						newAddress.setAddressId(address.getAddressId());
						newAddress.setDefaultReceiver(address.isDefaultReceiver());
						newAddress.setDefaultSender(address.isDefaultSender());
					}else{
						newAddress.setDefaultReceiver(false);
						newAddress.setDefaultSender((nListSize == 0));
					}
					String contacter = edt_name.getText().toString();
					newAddress.setContacter(contacter);
					String telephone = edt_telephone.getText().toString();
					newAddress.setTelephone(telephone);
					String strDetail = edt_address_detail.getText().toString();
					// With a new pick, the detail is rebuilt in full, for example "Plaza^&*Main Rd
					// 1^&* ^&*31.2,121.4^&*Room 5", where coordinates print through string
					// concatenation.
					if(addressDetail != null){
						newAddress.setLatitude(Double.toString(addressDetail.getLatitude()));
						newAddress.setLongitude(Double.toString(addressDetail.getLongitude()));
						String strName = addressDetail.getName() + "^&*";
						String strTmp = addressDetail.getAddress() +  "^&*";
						String strLocation = addressDetail.getLatitude() + "," + addressDetail.getLongitude()
								+ "^&*";
						newAddress.setAddressDetail(strName + strTmp + " " + "^&*" + strLocation + strDetail);
					}else if(address != null){
						newAddress.setLatitude(address.getLatitude());
						newAddress.setLongitude(address.getLongitude());
						String oldStr = address.getAddressDetail();
						// Keeps everything up to and including the last "^&*" and swaps in the new
						// detail text. For example, "P^&*A^&* ^&*1,2^&*old" becomes "P^&*A^&*
						// ^&*1,2^&*" plus the new text. If the last separator is at index 0 or
						// missing, the old string is sent unchanged.
						if(oldStr.lastIndexOf("^&*") > 0)oldStr = oldStr.substring(0, oldStr.lastIndexOf("^&*")+3) + strDetail;
						newAddress.setAddressDetail(oldStr);
					}
					// The address is saved under the current user's id from ModelManager. Success
					// requires entity status 0, errorCode 0 and result code "0". Any exception in
					// the success branch is printed and leaves the screen open.
					ServicerHelper.getInstance().updateAddress(modelManager.getCurUserId(), newAddress, new ServicerHelper.NetResult() {
						
						@Override
						public void Result(ResponseEntity entity, BaseBean model, String resultStr,
								int errorCode) {
							if (entity.getStatus() == 0
									&& errorCode == 0) {
								try {
									String result = model.getResultCode();
									String msg = model.getResultDescription();
									if (result.equals("0")) {
										if(EditAddressActivity.this.address == null)
											Toast.makeText(
												EditAddressActivity.this,
												"新增地址成功", Toast.LENGTH_SHORT)
												.show();
										else
											Toast.makeText(
													EditAddressActivity.this,
													"编辑地址成功", Toast.LENGTH_SHORT)
													.show();
										// This intent starts nothing; it only carries the result
										// back to the caller.
										Intent intent = new Intent(EditAddressActivity.this,SetAddressActivity.class);
										// RESULT_OK tells the calling screen the
										// address list changed.
										setResult(RESULT_OK,intent);
										finish();
									} else {
										Toast.makeText(EditAddressActivity.this,
												msg, Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								if(EditAddressActivity.this.address == null)
									Toast.makeText(EditAddressActivity.this,
										"新增地址失败", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(EditAddressActivity.this,
											"编辑地址失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}

	 /**
	  * Created in init, so validation depends on init having run before tv_go is tapped.
	  */
	 Validator validator;//输入框校验器

	 private ModelManager modelManager;

}
