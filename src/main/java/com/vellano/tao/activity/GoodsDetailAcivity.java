/*
 * Shows one order passed in through the intent extras ("order", with a "mode" of buy or sell). It
 * styles the single action button tv_go by order status and mode, and fills in the goods, price,
 * delivery and message views. Tapping tv_go opens a bottom dialog whose confirm or reject button
 * sends a new status code to the server through ServicerHelper.doBuyOrder. On a zero result code
 * an OrderResponseModel is posted on the EventBus and the activity finishes. For home delivery the
 * address is looked up asynchronously, and that address becomes the navigation end point, reached
 * from the first location fix after the navigation button is tapped.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectStop;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.AddressBean;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.OrderBean;
import com.vellano.tao.module.model.OrderResponseModel;
import com.vellano.tao.net.NumberUtil;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.GoodsStatues;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The activity_goods_detail layout is placed inside the view with id layout_common rather than
 * used as the whole content.
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_goods_detail)
public class GoodsDetailAcivity extends CommonActivity {
	@InjectView
	ImageView iv_goodsimg;
	@InjectView
	TextView tv_goodsname, tv_goodsprice, tv_goodsnum, tv_total, tv_address,
			tv_mode, tv_people, tv_phone, tv_freight, tv_message;
	@InjectView
	TextView tv_go;
	@InjectView
	RelativeLayout layout_address;
	@InjectView
	LinearLayout layout_message;

	private ImageDownloader imageDownloader = null;
	/**
	 * Stays null until findAddressById finds the order's address; while it is null, a location fix
	 * ends the navigation attempt without opening a map.
	 */
	AddressBean addressBean = null;

	OrderBean mOrder;
	private LocationClient mLocClient;
	private MyLocationListener myListener;
	/**
	 * Makes the listener act on one fix per start: it is reset to true on each navigation tap and
	 * cleared by the first fix, since the client otherwise repeats fixes every second.
	 */
	boolean isFirstLoc = true;
	private String mode;// buy or sell

	@InjectInit
	private void init() {
		setTitle(getString(R.string.goods_detail));
		tv_go.setCompoundDrawables(null, null, null, null);

		imageDownloader = new ImageDownloader(this, 0);
		Intent aIntent = getIntent();
		// Both extras are required: the extras, the mode and the order are used without null
		// checks, so the caller must pass mode and order.
		mode = aIntent.getExtras().getString("mode");
		mOrder = (OrderBean) aIntent.getExtras().getSerializable("order");
		// NumberUtil turns the string status into the int compared against the GoodsStatues
		// constants here and in responseOrder.
		int status = NumberUtil.parseInt(mOrder.getStatus());
		changeViewstatus(status);

		// The location client is only configured here; it is started by the navigation button.
		initLocation();
	}

	@InjectStop
	private void stop() {
		// Stopping updates when the activity stops ends any pending navigation request if the user
		// leaves the screen.
		mLocClient.stop();
	}

	/**
	 * Sets tv_go's label and look from status and mode, then fills the order fields; statuses not
	 * listed leave the button as laid out. Only the white-text cases get the selector background,
	 * and they match exactly the cases responseOrder acts on: ORDER in both modes, DOING for sell
	 * and FINISH for buy.
	 */
	private void changeViewstatus(int status) {
		switch (status) {
		case GoodsStatues.ORDER:
			if ("buy".equals(mode)) {
				tv_go.setText(R.string.goods_cancel);
			} else {
				tv_go.setText(R.string.goods_respond);
			}

			tv_go.setTextColor(getResources().getColor(R.color.tao_white));
			tv_go.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.order_btn_detail_selector));
			break;
		case GoodsStatues.DOING:
			if ("buy".equals(mode)) {
				tv_go.setText(getString(R.string.goods_doing));
				tv_go.setTextColor(getResources().getColor(
						R.color.order_btn_detail));
			} else {
				tv_go.setText(getString(R.string.goods_confirm_finish));
				tv_go.setTextColor(getResources().getColor(R.color.tao_white));
				tv_go.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_btn_detail_selector));
			}
			break;
		case GoodsStatues.NOSUPPORT:
			tv_go.setText(R.string.goods_nonsupport);
			tv_go.setTextColor(getResources()
					.getColor(R.color.order_btn_detail));
			break;
		case GoodsStatues.CANCEL:
			tv_go.setText(R.string.goods_dealcancel);
			tv_go.setTextColor(getResources()
					.getColor(R.color.order_btn_detail));
			break;
		case GoodsStatues.FINISH:
			if ("buy".equals(mode)) {
				tv_go.setText(getString(R.string.goods_confirm_receipt));
				tv_go.setTextColor(getResources().getColor(R.color.tao_white));
				tv_go.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.order_btn_detail_selector));
			} else {
				tv_go.setText(getString(R.string.goods_deliver));
				tv_go.setTextColor(getResources()
						.getColor(R.color.order_btn_detail));
			}
			break;
		case GoodsStatues.SUCCESS:// success状态
			tv_go.setText(R.string.goods_success);
			tv_go.setTextColor(getResources()
					.getColor(R.color.order_btn_detail));
			break;

		default:
			break;
		}
		imageDownloader.loadImage(mOrder.getCoverImageUrl(), iv_goodsimg);
		tv_goodsname.setText(mOrder.getProductName());
		tv_goodsprice.setText("￥" + mOrder.getPrice());
		tv_goodsnum.setText("X" + mOrder.getProductCount());
		tv_total.setText("￥" + mOrder.getTotalAmount());

		// Delivery type 1 shows the address block and fee and starts the address lookup; 2 and 4
		// hide the block; any other value leaves tv_mode and the address block as laid out.
		if ("1".equals(mOrder.getDeliverType())) {// 配送
			tv_mode.setText(getString(R.string.goods_mode_deliver_door));
			layout_address.setVisibility(View.VISIBLE);
			tv_freight.setText("配送费：￥" + mOrder.getFee());
			findAddressById(mOrder.getAddressId());
		} else if ("2".equals(mOrder.getDeliverType())) {// 自提
			tv_mode.setText(getString(R.string.goods_mode_deliver_self));
			layout_address.setVisibility(View.GONE);
		} else if ("4".equals(mOrder.getDeliverType())) {// 堂食
			tv_mode.setText(getString(R.string.goods_mode_deliver_eat));
			layout_address.setVisibility(View.GONE);
		}

		// TextUtils.isEmpty already covers null, so the message block shows for any non-empty
		// message.
		if (mOrder.getMessage() != null
				&& !TextUtils.isEmpty(mOrder.getMessage())) {
			layout_message.setVisibility(View.VISIBLE);
			tv_message.setText(mOrder.getMessage());
		} else {
			layout_message.setVisibility(View.GONE);
		}
	}

	/**
	 * The IOC library wires this one method as the click handler for both tv_go and tv_navigation.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.tv_go, R.id.tv_navigation }, listeners = OnClick.class))
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_go:
			responseOrder();
			break;
		case R.id.tv_navigation:
			// navigation starts once the next location fix arrives
			isFirstLoc = true;
			// The client must be started again because the listener stops it after its first fix.
			mLocClient.start();

			break;
		default:
			break;
		}
	}

	/**
	 * Configures, without starting, a client that asks for a fix in bd09ll coordinates every 1000
	 * ms with address details, the coordinate type used by the Baidu navigation call that consumes
	 * the fix.
	 */
	private void initLocation() {
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
	}

	/**
	 * Turns the first fix after a start into a navigation request from the current position to the
	 * order's address, then stops the client.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				if (addressBean != null) {
					NaviPara para = new NaviPara();
					para.startPoint = new LatLng(location.getLatitude(),
							location.getLongitude());
					para.startName = "从这里开始";
					para.endName = "到这里结束";
					// The address stores latitude and longitude as strings, which are parsed into
					// the end point here.
					para.endPoint = new LatLng(Double.parseDouble(addressBean
							.getLatitude()), Double.parseDouble(addressBean
							.getLongitude()));

					// If the installed Baidu Maps app cannot navigate, the same route parameters
					// are opened in web navigation instead.
					try {
						BaiduMapNavigation.openBaiduMapNavi(para,
								GoodsDetailAcivity.this);
					} catch (BaiduMapAppNotSupportNaviException e) {
						BaiduMapNavigation.openWebBaiduMapNavi(para,
								GoodsDetailAcivity.this);
					}
				}
				// The client is stopped even when no address was found, so each tap yields at most
				// one attempt.
				mLocClient.stop();
			}
		}

	}

	/**
	 * Acts only on the three actionable status and mode pairs; any other status ignores the tap.
	 * It shows a bottom dialog whose prompt depends on the status, and the dialog's confirm or
	 * reject button sends a status code to the server.
	 */
	@SuppressLint("NewApi")
	private void responseOrder() {
		// response order
		int status = NumberUtil.parseInt(mOrder.getStatus());
		if (status == GoodsStatues.ORDER || (status == GoodsStatues.DOING && "sell".equals(mode))
				|| (status == GoodsStatues.FINISH && "buy".equals(mode))) {
			View dialogView = View.inflate(this, R.layout.dialog_respond_order,
					null);
			// The content view is set after show() so that it replaces the layout AlertDialog
			// installs when first shown. The themed Builder constructor is why NewApi is
			// suppressed.
			final AlertDialog dialog = new AlertDialog.Builder(this,
					R.style.AddKindDialogStyle).create();
			dialog.show();
			dialog.setContentView(dialogView);
			Window wm = dialog.getWindow();
			wm.setGravity(Gravity.BOTTOM);
			wm.setWindowAnimations(R.style.AddDialogStyle);

			Button btn_askover = (Button) dialogView
					.findViewById(R.id.btn_askover);
			Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
			Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
			Button btn_nosupport = (Button) dialogView
					.findViewById(R.id.btn_nosupport);

			// btn_nosupport is made visible and relabelled only when a seller answers a new order;
			// every other case keeps it as laid out.
			switch (status) {
			case GoodsStatues.ORDER:
				if ("buy".equals(mode)) {
					btn_askover
							.setText(getString(R.string.goods_cancel_askover));
				} else {
					btn_askover
							.setText(getString(R.string.goods_respond_askover));
					btn_yes.setText(getString(R.string.goods_support));
					btn_nosupport
							.setText(getString(R.string.goods_nonsupport));
					btn_nosupport.setVisibility(View.VISIBLE);
				}
				break;
			case GoodsStatues.DOING:
				btn_askover
						.setText(getString(R.string.goods_confirm_finish_askover));
				break;
			case GoodsStatues.FINISH:
				btn_askover
						.setText(getString(R.string.goods_confirm_receipt_askover));
				break;
			default:
				break;
			}

			// pop_click and btn_no only cancel the dialog; the two action buttons cancel it first
			// and then send their request.
			View pop_click = dialogView.findViewById(R.id.pop_click);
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
					// 订单请求和响应的回调接口
					if (ModelManager.getInstance().getCurUser() != null) {
						// Maps the current state to the code sent: ORDER gives 8 for a buyer and 2
						// for a seller, DOING gives 16, and FINISH gives 32. The empty default is
						// never sent, because only these three statuses reach this dialog.
						String newStatus = "";
						if (status == GoodsStatues.ORDER) {
							if ("buy".equals(mode)) {
								newStatus = "8";
							} else {
								newStatus = "2";
							}
						} else if (status == GoodsStatues.DOING) {
							newStatus = "16";
						} else if (status == GoodsStatues.FINISH) {
							newStatus = "32";
						}
						final String strStatus = newStatus; // 用于扔入eventbus中

						ServicerHelper.getInstance().doBuyOrder(
								ModelManager.getInstance().getCurUser()
										.getUid(), mOrder.getOrderId(),
								newStatus, mOrder.getStatusDescription(),
								new ServicerHelper.NetResult() {

									@Override
									public void Result(ResponseEntity entity,
											BaseBean model, String resultStr,
											int errorCode) {
										// Only a transport status of 0 together with error code 0
										// is handled; any other outcome leaves the activity open
										// without a message.
										if (entity.getStatus() == 0
												&& errorCode == 0) {
											String result = model
													.getResultCode();
											String msg = model
													.getResultDescription();
											if ("0".equals(result)) {
												// 通过eventbus发送状态变化信息
												OrderResponseModel orderResponse = new OrderResponseModel();
												boolean isBuy = "buy"
														.equals(mode);
												String strOldStatus = mOrder
														.getStatus();
												// Code 16 is reported as 2 in the event on both
												// sides. For example, sending 16 posts a new status
												// of 2, and an order whose stored status is 16 posts
												// an old status of 2.
												if ("16".equals(strOldStatus)) {
													strOldStatus = "2";
												}
												String strNewStatus = strStatus;
												if ("16".equals(strNewStatus)) {
													strNewStatus = "2";
												}
												orderResponse.setBuy(isBuy);
												orderResponse
														.setOldStatus(strOldStatus);
												orderResponse
														.setNewStatus(strNewStatus);
												// Subscribers to OrderResponseModel receive the buy
												// flag and both statuses; the activity then closes.
												EventBus.getDefault().post(
														orderResponse);
												GoodsDetailAcivity.this.finish();
											} else {
												// A non-zero result code keeps the activity open and
												// shows the server's description.
												Toast.makeText(
														GoodsDetailAcivity.this,
														msg, Toast.LENGTH_SHORT)
														.show();
											}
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

			btn_nosupport.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					// 订单请求和响应的回调接口
					if (ModelManager.getInstance().getCurUser() != null) {
						// Seller rejection always sends code 4. Unlike the confirm path, the
						// stored status is posted as the old status without the 16-to-2 mapping.
						ServicerHelper.getInstance().doBuyOrder(
								ModelManager.getInstance().getCurUser()
										.getUid(), mOrder.getOrderId(), "4",
								mOrder.getStatusDescription(), new ServicerHelper.NetResult() {

									@Override
									public void Result(ResponseEntity entity,
											BaseBean model, String resultStr,
											int errorCode) {
										if (entity.getStatus() == 0
												&& errorCode == 0) {
											String result = model
													.getResultCode();
											String msg = model
													.getResultDescription();
											if ("0".equals(result)) {
												// 通过eventbus发送状态变化信息
												OrderResponseModel orderResponse = new OrderResponseModel();
												boolean isBuy = "buy"
														.equals(mode);
												orderResponse.setBuy(isBuy);
												orderResponse.setOldStatus(mOrder
														.getStatus());
												orderResponse.setNewStatus("4");
												EventBus.getDefault().post(
														orderResponse);
												GoodsDetailAcivity.this.finish();
											} else {
												Toast.makeText(
														GoodsDetailAcivity.this,
														msg, Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								});
					}
				}
			});
		}

	}

	/**
	 * Fetches the current user's whole address list and shows the entry whose id equals addressId,
	 * also keeping it for navigation. With no user id, a null list or no match, the address views
	 * keep their layout text.
	 */
	private void findAddressById(final String addressId) {
		if (!TextUtils.isEmpty(ModelManager.getInstance().getCurUserId())) {
			ServicerHelper.getInstance().findAddrList(
					ModelManager.getInstance().getCurUserId(),
					new ServicerHelper.NetResultList() {
						@Override
						public void Result(ResponseEntity entity,
								ArrayList<BaseBean> list, String resultStr,
								int errorCode) {
							if (list != null) {
								for (BaseBean baseBean : list) {
									// Every list element is cast to AddressBean, so the list is
									// expected to hold only addresses.
									AddressBean bean = (AddressBean) baseBean;
									if (bean != null
											&& addressId.equals(bean
													.getAddressId())) {
										addressBean = bean;
										tv_address
												.setText(getAddress(
														bean.getAddressDetail(),
														0));
										tv_people.setText(bean.getContacter());
										tv_phone.setText(bean.getTelephone());
										break;
									}
								}
							}
						}
					});
		}
	}

	/**
	 * Splits the stored address on the literal separator ^&* and returns the part at the given
	 * index, or an empty string when the index is past the end. For example, "A^&*B" gives "A" for
	 * index 0 and "" for index 2, and a string made only of separators splits into nothing and
	 * also gives "".
	 */
	private String getAddress(String str, int location) {
		String result = "";
		String pattern = "\\^\\&\\*";
		String[] list = str.split(pattern);
		if (list.length > 0) {
			if (location > list.length - 1) {
				result = "";
			} else {
				result = list[location];
			}
		}

		return result;
	}
}
