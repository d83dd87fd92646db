/*
 * Binds a list of orders to RecyclerView rows, showing each order's images, id, time, price,
 * counts and a status label whose text and style depend on the status code and on the sell flag.
 * Header and footer rows are built and bound by RecyclerViewBaseAdapter. Tapping a row opens
 * GoodsDetailAcivity with the order and a "sell" or "buy" mode. Tapping the status label goes to
 * respondOrder: for a status the user can act on, it shows a confirmation dialog at the bottom of
 * the screen and sends the new status through ServicerHelper.doBuyOrder. On success it removes the
 * order from the shared list and posts an OrderResponseModel on the EventBus.
 */
package com.vellano.tao.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.activity.GoodsDetailAcivity;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.OrderBean;
import com.vellano.tao.module.model.OrderResponseModel;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BuygoodAdapter extends RecyclerViewBaseAdapter {
	/**
	 * This holds the caller's list object itself, not a copy, so a successful status change that
	 * removes an order here also shrinks the caller's list.
	 */
	private ArrayList<OrderBean> list = null;
	private Context context;
	private ImageDownloader imageDownloader = null;
	boolean sell; // the seller's side of the rows (SellgoodAdapter)

	public BuygoodAdapter(ArrayList<OrderBean> currList, Context context) {
		this.list = currList;
		this.context = context;
		imageDownloader = new ImageDownloader(context, 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public int getItemCount() {
		// Counts one position beyond the orders, for the extra non-order row; getDataSize reports
		// the orders alone. With 3 orders this returns 4.
		return list.size() + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER) { // 上面或下面出现进度
			holder = super.onCreateViewHolder(parent, viewType);
		} else {
			// Order rows get a freshly inflated item wrapped in ShowDataViewHolder, which looks up
			// its child views once.
			View view = createItem();
			holder = new ShowDataViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
		if (getItemViewType(position) == TYPE_FOOTER) {
			handleFooterViewHolder(viewholder, position);
		} else if (getItemViewType(position) == TYPE_HEADER) {
			handleHeaderViewHolder(viewholder, position);
		} else {
			ShowDataViewHolder holder = (ShowDataViewHolder) viewholder;
			setViewContent(holder, position);

			// The listener is replaced on every bind, so a recycled holder opens the order at the
			// position it was last bound to.
			holder.layout_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							GoodsDetailAcivity.class);
					Bundle bundle = new Bundle();
					// The cast requires OrderBean to be Serializable; otherwise the tap throws
					// ClassCastException.
					bundle.putSerializable("order", (Serializable) list.get(position));
					bundle.putString("mode", sell ? "sell" : "buy");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Fills every view from the order at position, so position must index the order list and not
	 * the extra row.
	 */
	public void setViewContent(ShowDataViewHolder holder, int position) {
		OrderBean data = list.get(position);
		loadImg(holder.iv_headicon, data.getPortraitUrl());
		loadImg(holder.iv_goodsimg, data.getCoverImageUrl());
		holder.tv_orderid.setText(data.getOrderId());
		holder.tv_ordertime.setText(ConvertCreateTime(data.getCreateTime()));
		holder.tv_nickname.setText(data.getNickName());
		holder.tv_goodsname.setText(data.getProductName());
		holder.tv_goodsprice.setText("￥" + data.getPrice());
		holder.tv_goodsnum.setText("X" + data.getProductCount());
		holder.tv_freight.setText("(含送费￥" + data.getFee() + ")");
		holder.tv_total.setText("￥" + data.getTotalAmount());
		holder.tv_num.setText("共" + data.getProductCount() + "件商品");

		// Status 1 is the actionable first step for both sides. For a buyer, 2 shows in-progress
		// and 16 asks to confirm receipt; for a seller the two swap, with 16 showing deliver and 2
		// asking to confirm finishing. Actionable statuses get white text on the button selector
		// background, and the rest get plain colored text with no background. These actionable
		// codes are the same two that respondOrder accepts.
		if ("1".equals(data.getStatus())) {
			holder.tv_status.setText(context.getString(sell ? R.string.goods_respond : R.string.goods_cancel));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tao_white));
			holder.tv_status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.order_btn_detail_selector));
		} else if ((sell ? "16" : "2").equals(data.getStatus())) {
			holder.tv_status.setText(context.getString(sell ? R.string.goods_deliver : R.string.goods_doing));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.order_btn_detail));
			holder.tv_status.setBackgroundDrawable(null);
		} else if ("4".equals(data.getStatus())) {
			holder.tv_status.setText(context
					.getString(R.string.goods_nonsupport));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.order_btn_detail));
			holder.tv_status.setBackgroundDrawable(null);
		} else if ("8".equals(data.getStatus())) {
			holder.tv_status.setText(context
					.getString(R.string.goods_dealcancel));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.order_btn_detail));
			holder.tv_status.setBackgroundDrawable(null);
		} else if ((sell ? "2" : "16").equals(data.getStatus())) {
			holder.tv_status.setText(context
					.getString(sell ? R.string.goods_confirm_finish : R.string.goods_confirm_receipt));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.tao_white));
			holder.tv_status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.order_btn_detail_selector));
		} else if ("32".equals(data.getStatus())) {
			holder.tv_status.setText(context.getString(R.string.goods_success));
			holder.tv_status.setTextColor(context.getResources().getColor(
					R.color.order_btn_detail));
			holder.tv_status.setBackgroundDrawable(null);
		}

		// The listener is attached for every status; respondOrder itself ignores taps on statuses
		// that cannot be acted on.
		holder.tv_status.setOnClickListener(new OrderListener(data));
	}

	private void loadImg(ImageView view, String url) {
		imageDownloader.loadImage(url, view);
	}

	public View createItem() {
		return View.inflate(context, R.layout.activity_goods_listitem, null);
	}

	public class ShowDataViewHolder extends RecyclerView.ViewHolder {
		TextView tv_orderid, tv_ordertime, tv_nickname, tv_goodsname,
				tv_goodsprice, tv_goodsnum, tv_freight, tv_total, tv_num,
				tv_status;
		ImageView iv_headicon, iv_goodsimg;
		RelativeLayout layout_content;

		public ShowDataViewHolder(View view) {
			super(view);
			layout_content = (RelativeLayout) view
					.findViewById(R.id.layout_content);
			tv_orderid = (TextView) view.findViewById(R.id.tv_orderid);
			tv_ordertime = (TextView) view.findViewById(R.id.tv_ordertime);
			iv_headicon = (ImageView) view.findViewById(R.id.iv_headicon);
			tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
			iv_goodsimg = (ImageView) view.findViewById(R.id.iv_goodsimg);
			tv_goodsname = (TextView) view.findViewById(R.id.tv_goodsname);
			tv_goodsprice = (TextView) view.findViewById(R.id.tv_goodsprice);
			tv_goodsnum = (TextView) view.findViewById(R.id.tv_goodsnum);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_freight = (TextView) view.findViewById(R.id.tv_freight);
			tv_total = (TextView) view.findViewById(R.id.tv_total);
			tv_num = (TextView) view.findViewById(R.id.tv_num);
		}

	}

	/**
	 * Reformats the compact server timestamp, so "20150302 140501" becomes "2015-03-02 14:05:01".
	 * An unparseable value prints the stack trace and yields an empty string.
	 */
	private String ConvertCreateTime(String time) {
		String converTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
		Date date;
		try {
			date = sdf.parse(time);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			converTime = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return converTime;
	}

	/**
	 * Captures the order at bind time; rebinding the row installs a new listener with the new
	 * order.
	 */
	public class OrderListener implements View.OnClickListener {
		private OrderBean data;

		public OrderListener(OrderBean data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			respondOrder(data);
		}
	}

	/**
	 * The two-argument AlertDialog.Builder constructor used below needs API level 11, which the
	 * NewApi lint check flags.
	 */
	@SuppressLint("NewApi")
	private void respondOrder(final OrderBean orderBean) {
		// Only status 1 and the confirm status (2 for a seller, 16 for a buyer) open the dialog;
		// any other status returns with no prompt.
		if (!("1").equals(orderBean.getStatus())
				&& !(sell ? "2" : "16").equals(orderBean.getStatus())) {
			return;
		}

		View dialogView = null;
		dialogView = View.inflate(context, R.layout.dialog_respond_order, null);
		final AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.AddKindDialogStyle).create();
		Button btn_askover = (Button) dialogView.findViewById(R.id.btn_askover);
		// The prompt depends on the step: from status 1 it asks the seller to respond or the buyer
		// to cancel; from the confirm status it asks the seller to confirm finishing or the buyer
		// to confirm receipt.
		int txtid = ("1").equals(orderBean.getStatus()) ? (sell ? R.string.goods_respond_askover : R.string.goods_cancel_askover)
				: sell ? R.string.goods_confirm_finish_askover : R.string.goods_confirm_receipt_askover;
		btn_askover.setText(context.getString(txtid));

		dialog.show();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// it is first shown and would replace a view set earlier.
		dialog.setContentView(dialogView);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AddDialogStyle);

		Button btn_yes = (Button) dialogView.findViewById(R.id.btn_yes);
		Button btn_no = (Button) dialogView.findViewById(R.id.btn_no);
		View pop_click = dialogView.findViewById(R.id.pop_click);

		// Tapping the pop_click area, like btn_no, only cancels the dialog and sends no request.
		pop_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// One listener serves btn_yes and also btn_nosupport when a seller's status-1 dialog shows
		// it. The id of the clicked view decides the outcome.
		View.OnClickListener yes = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

				// Without a logged-in user the dialog closes and nothing is sent.
				if (ModelManager.getInstance().getCurUser() != null) {
					// The decline button sends 4. From status 1, a seller accepts to 2 and a buyer
					// cancels to 8; from the confirm status, a seller moves to 16 and a buyer to
					// 32. For example, a buyer tapping yes on an order in status 16 sends 32.
					final String newStatus = v.getId() == R.id.btn_nosupport ? "4" : ("1").equals(orderBean.getStatus())
							? (sell ? "2" : "8") : sell ? "16" : "32";
					ServicerHelper.getInstance().doBuyOrder(
							ModelManager.getInstance().getCurUser().getUid(),
							orderBean.getOrderId(), newStatus,
							orderBean.getStatusDescription(),
							new ServicerHelper.NetResult() {

								@Override
								public void Result(ResponseEntity entity,
										BaseBean model, String resultStr,
										int errorCode) {
									// Both the transport status and the error code must be zero
									// before the model is read; otherwise the callback does
									// nothing.
									if (entity.getStatus() == 0
											&& errorCode == 0) {
										String result = model.getResultCode();
										String msg = model
												.getResultDescription();
										// Result code "0" means success: the order leaves the
										// shared list, matched through remove(Object), and
										// subscribers learn which side changed and which tab
										// status applies.
										if ("0".equals(result)) {
											list.remove(orderBean);
											notifyDataSetChanged();

											OrderResponseModel orderResponse = new OrderResponseModel();
											orderResponse.setBuy(!sell);
											orderResponse
													.setNewStatus("16".equals(newStatus) ? "2" : newStatus); // 16 is listed in tab 2
											EventBus.getDefault().post(
													orderResponse);
										} else {
											// Any other result code shows the server's description
											// as a short toast.
											Toast.makeText(context, msg,
													Toast.LENGTH_SHORT).show();
										}

									}
								}
							});
				}
			}
		};
		btn_yes.setOnClickListener(yes);
		// Only this case shows btn_nosupport and relabels yes, so both outcomes run through the
		// same listener.
		if (sell && "1".equals(orderBean.getStatus())) { // accept or decline
			Button btn_nosupport = (Button) dialogView.findViewById(R.id.btn_nosupport);
			btn_yes.setText(R.string.goods_support);
			btn_nosupport.setText(R.string.goods_nonsupport);
			btn_nosupport.setVisibility(View.VISIBLE);
			btn_nosupport.setOnClickListener(yes);
		}
		btn_no.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
}
