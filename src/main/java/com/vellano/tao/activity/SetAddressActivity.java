/*
 * Shows the logged-in user's saved addresses in a list and lets the user add, edit, delete or pick
 * one. The adapter, findAddrList and every server callback share addressList: a reload refills it,
 * a confirmed delete removes one entry, and a default change rewrites each entry's flag, each
 * followed by notifyDataSetChanged. Add and edit open EditAddressActivity for a result, and any
 * RESULT_OK reply reloads the whole list. When the screen is started with the "getaddress" extra
 * set, tapping a row's default marker returns that address to the caller instead of changing the
 * default.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.vellano.tao.module.model.UserBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.activity_user_address, parent = R.id.layout_common)
public class SetAddressActivity extends CommonActivity {

	@InjectView
	ListView lv_address;

	private UserAddressAdapter adapter;

	/**
	 * Backing list for the adapter. It is only cleared, added to or removed from in place and
	 * never reassigned, so the adapter always reads the current contents.
	 */
	private List<AddressBean> addressList = new ArrayList<AddressBean>();

	/**
	 * Read once in init. When it is null, the list is never loaded and a confirmed delete sends
	 * nothing.
	 */
	private UserBean user = null;

	private ModelManager modelManager;

	/**
	 * True when the caller asked to pick an address. It switches a tap on the default marker from
	 * setting the default to returning the address.
	 */
	private boolean mIsGetAddress = false;

	@InjectInit
	private void init() {
		setTitle(getString(R.string.user_address));
		// The right-hand control shows only the add icon, with empty text.
		setRightTextAndDrawable("",
				getResources().getDrawable(R.drawable.icon_add));
		Intent intent = getIntent();
		if (intent != null) {
			mIsGetAddress = intent.getBooleanExtra("getaddress", false);
		}

		modelManager = ModelManager.getInstance();
		user = modelManager.getCurUser();
		// The adapter must exist and be attached before findAddrList, because that method calls
		// notifyDataSetChanged on it.
		adapter = new UserAddressAdapter(this);
		lv_address.setAdapter(adapter);
		findAddrList();
	}

	/**
	 * Reloads every address of the current user and does nothing without a logged-in user. The
	 * list is emptied at once, and the adapter told, and refilled when the reply holds a list.
	 */
	private void findAddrList() {
		if (user != null) {
			addressList.clear();
			// Clearing and notifying before the request makes the list show empty until the reply
			// arrives. It stays empty if the reply carries no list.
			adapter.notifyDataSetChanged();
			ServicerHelper.getInstance().findAddrList(user.getUid(),
					new ServicerHelper.NetResultList() {

						@Override
						public void Result(ResponseEntity r,
								ArrayList<BaseBean> list, String resultStr,
								int errorcode) {
							if (list != null) {
								for (int i = 0; i < list.size(); i++) {
									// Each item is cast to AddressBean, so this reply is expected
									// to hold only addresses.
									addressList.add((AddressBean) list.get(i));
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	/**
	 * 分割地址字符串
	 */
	private static String getAddress(String addr, int mark) {

		String strAddr = "";
		// Fields are separated by the literal characters ^&*. For "a^&*b^&*c", mark 1 gives "b",
		// and mark 4 gives "" because only indexes 0 to 2 exist. addr must not be null.
		String[] addrArr = addr.split("\\^\\&\\*");
		// Input made only of separators splits into zero fields, and the result stays empty.
		if (addrArr.length > 0) {
			if (mark > addrArr.length - 1) {
				strAddr = "";
			} else {
				strAddr = addrArr[mark];
			}
		}

		return strAddr;
	}

	/**
	 * The address as a row shows it: fields 1, 0 and 4, joined with no separator. A missing field
	 * adds nothing.
	 */
	static String showAddress(String addr) {
		// For "a^&*b^&*c^&*d^&*e" this gives "bae".
		return getAddress(addr, 1) + getAddress(addr, 0) + getAddress(addr, 4);
	}

	@SuppressLint("NewApi")
	private void delAddress(final AddressBean address) {
		View dialogView = View.inflate(this, R.layout.dialog_common, null);
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.AddKindDialogStyle).create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a content view set earlier.
		dialog.show();
		dialog.setContentView(dialogView);
		Window window = dialog.getWindow();
		// The dialog is pinned to the bottom of the screen and uses its own window animation
		// style.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AddDialogStyle); // 添加动画
		Button btn_tip = (Button) dialogView.findViewById(R.id.btn_tip);
		btn_tip.setText(getString(R.string.user_address_delete_askover));
		Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
		View pop_click = dialogView.findViewById(R.id.pop_click);
		// 点击空白区域，关闭对话框
		pop_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent. With no logged-in user, nothing is
				// sent.
				dialog.cancel();
				if (user != null) {
					ServicerHelper.getInstance().deleteAddress(user.getUid(),
							address.getAddressId(), new ServicerHelper.NetResult() {

								@Override
								public void Result(ResponseEntity r,
										BaseBean obj, String resultStr,
										int errorcode) {
									// Success needs both a zero transport status and a zero error
									// code. The body's result code "0" then means the address was
									// deleted; any other code shows the body's description.
									if (r.getStatus() == 0 && errorcode == 0) {
										try {
											String result = obj
													.getResultCode();
											String msg = obj
													.getResultDescription();
											if (result.equals("0")) {
												// Removes the same object that was bound to the row,
												// and the list is not reloaded from the server.
												addressList.remove(address);
												adapter.notifyDataSetChanged();
											} else {
												Toast.makeText(
														SetAddressActivity.this,
														msg,
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											// Any exception while reading the body is only
											// printed, and the list is left unchanged.
											e.printStackTrace();
										}

									} else {
										Toast.makeText(
												SetAddressActivity.this, "删除地址失败",
												Toast.LENGTH_SHORT).show();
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

	@InjectMethod({ @InjectListener(ids = { R.id.tv_back, R.id.tv_go }, listeners = { OnClick.class }) })
	private void click(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			Intent back_i = new Intent(this, SetAddressActivity.class);
			// Going back returns result code 2, with the current address count under "size".
			back_i.putExtra("size", addressList.size());
			setResult(2, back_i);
			finish();
			break;
		case R.id.tv_go:
			// Opens an empty editor with the current count under "size" and request code 0.
			// Editing from a row uses the same request code.
			Intent go_i = new Intent(this, EditAddressActivity.class);
			go_i.putExtra("size", addressList.size());
			startActivityForResult(go_i, 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 编辑地址成功返回后刷新列表
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK reloads the list whatever the request code, so both add and edit
			// refresh it. Other result codes leave the list as it is.
			findAddrList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the activity's addressList directly and holds no list of its own, so it must be
	 * notified after every change to that list.
	 */
	public class UserAddressAdapter extends BaseAdapter {

		/**
		 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			private TextView tv_name;
			private ImageView address_bg;
			private TextView tv_telephone;
			private TextView tv_address;
			private TextView tv_default;
			private Button btn_edit;
			private Button btn_del;

		};

		private Context context;

		public UserAddressAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public Object getItem(int position) {
			return addressList == null ? null : addressList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// Only a fresh row is inflated and has its views looked up. A recycled row reuses the
			// holder from its tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.activity_address_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.address_bg = (ImageView) view
						.findViewById(R.id.address_bg);
				holder.tv_telephone = (TextView) view
						.findViewById(R.id.tv_telephone);
				holder.tv_address = (TextView) view
						.findViewById(R.id.tv_address);
				holder.tv_default = (TextView) view
						.findViewById(R.id.tv_default);
				holder.btn_edit = (Button) view.findViewById(R.id.btn_edit);
				holder.btn_del = (Button) view.findViewById(R.id.btn_del);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Captured as final for the listeners below. They are set again on every bind so that
			// a recycled row acts on its new address.
			final AddressBean address = addressList.get(position);
			holder.tv_name.setText(address.getContacter());
			holder.tv_telephone.setText(address.getTelephone());
			holder.tv_address.setText(showAddress(address.getAddressDetail()));

			// Only the default sender shows the background image and the checked marker. Every
			// other address hides the image and shows the unchecked marker.
			if (address.isDefaultSender()) {
				holder.address_bg.setVisibility(View.VISIBLE);
				holder.tv_default.setCompoundDrawablesWithIntrinsicBounds(
						getResources()
								.getDrawable(R.drawable.icon_cb_checked), null,
						null, null);
			} else {
				holder.address_bg.setVisibility(View.GONE);
				holder.tv_default.setCompoundDrawablesWithIntrinsicBounds(
						getResources()
								.getDrawable(R.drawable.icon_cb_normal), null,
						null, null);
			}

			holder.btn_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent go_i = new Intent(SetAddressActivity.this,
							EditAddressActivity.class);
					// Passes the whole bean under "address" with request code 0, so a RESULT_OK
					// reply reloads the list.
					go_i.putExtra("address", address);
					startActivityForResult(go_i, 0);
				}
			});
			holder.btn_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delAddress(address);
				}
			});

			holder.tv_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (address != null) {
						// In pick mode, the address detail, id, name and telephone go back as
						// separate extras with RESULT_OK, and the screen closes without contacting
						// the server.
						if (mIsGetAddress) {
							Intent intent = new Intent();
							intent.putExtra("address",
									address.getAddressDetail());
							intent.putExtra("addressId",
									address.getAddressId());
							intent.putExtra("name", address.getContacter());
							intent.putExtra("telephone",
									address.getTelephone());
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// Outside pick mode, the tapped address is made the default on the
							// server, with an empty string as the third argument.
							ServicerHelper.getInstance().setDefaultAddress(
									user.getUid(), address.getAddressId(), "",
									new ServicerHelper.NetResult() {
										@Override
										public void Result(ResponseEntity r,
												BaseBean obj, String resultStr,
												int errorcode) {
											if (r.getStatus() == 0
													&& errorcode == 0) {
												try {
													String result = obj
															.getResultCode();
													String msg = obj
															.getResultDescription();
													if (result.equals("0")) {
														for (int i = 0; i < addressList
																.size(); i++) {
															AddressBean add = addressList
																	.get(i);
															// Each entry is flagged as default only when its id
															// equals the chosen one, so the flag moves locally
															// without a reload.
															add.setDefaultSender(add
																	.getAddressId()
																	.equals(address
																			.getAddressId()));
														}
														adapter.notifyDataSetChanged();
														Toast.makeText(
																SetAddressActivity.this,
																"默认地址设置成功",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														Toast.makeText(
																SetAddressActivity.this,
																msg,
																Toast.LENGTH_SHORT)
																.show();
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											} else {
												Toast.makeText(
														SetAddressActivity.this,
														"设为默认地址失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						}
					}
				}
			});

			return view;
		}
	}

}
