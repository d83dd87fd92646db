/*
 * Binds a list of GoodBean items to a ListView and picks one of two row layouts per item from its
 * parsed pidType: a post row (TYPE_DYNAMIC) or a purchase row (TYPE_GOOD). getView inflates a new
 * row on every call, fills it from the bean and attaches click handlers. Head and like clicks go
 * to this adapter's own onClick. A comment click goes to comment(), and a row click opens
 * BuyDetailActivity with the bean. comment() posts through ServicerHelper. On success it changes
 * the shared bean in mList in place and calls notifyDataSetChanged, so the new count appears on
 * the next bind.
 */
package com.vellano.tao.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.manager.DialogHelper;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.Utils;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * 主页完整滚动的listview 的adapter
 * 
 */

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Used to inflate rows, build the image downloader, show toasts and dialogs, and start
	 * activities.
	 */
	private Context mContext;
	/**
	 * The constructor replaces this list with the caller's own list, so any change the caller
	 * makes to it is visible here after the next notify.
	 */
	private ArrayList<GoodBean> mList = new ArrayList<GoodBean>();

	ImageDownloader imageDownloader = null;

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param loadview
	 */

	private void loadImg(String url, ImageView loadview) {
		// Loading is handed to the ImageDownloader that the constructor creates, so this must not
		// run before construction.
		imageDownloader.loadImage(url, loadview);
	}

	public MainAdapter(Context c, ArrayList<GoodBean> list) {
		mContext = c;
		mList = list;
		imageDownloader = new ImageDownloader(mContext, 300);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// The bean is final so the click listeners below can capture it. Each handler then acts on
		// this row's item.
		final GoodBean data = mList.get(position);
		// Defaults to the post layout. If pidType fails to parse, for example null or "abc", the
		// exception is swallowed and the item is drawn as a post.
		int type = GoodBean.TYPE_DYNAMIC;
		try {
			type = Integer.valueOf(data.getPidType());
		} catch (Exception e) {
		}
		if (type == GoodBean.TYPE_DYNAMIC) {
			// 动态
			convertView = createItem();
			holder.userImg = (ImageView) convertView.findViewById(R.id.head);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.likeTxt = (TextView) convertView
					.findViewById(R.id.buyinfo_like);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.buyinfo_comment);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.userName = (TextView) convertView.findViewById(R.id.name);
			// The head and like clicks are handled by this adapter's onClick, which tells them
			// apart by view id.
			holder.userImg.setOnClickListener(this);
			holder.likeTxt.setOnClickListener(this);
			holder.commentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comment(data);
				}
			});
			holder.likeTxt.setOnClickListener(this);
			// R.id.img has no case in onClick, so this click reaches the default branch there.
			holder.img.setOnClickListener(this);
			loadImg(data.getCoverImageUrl(), holder.img);
			loadImg(data.getPortraitUrl(), holder.userImg);
			holder.txt = (TextView) convertView.findViewById(R.id.text);
			// Title and content are joined with no separator between them.
			holder.txt.setText(data.getTitle() + data.getContent());
			// The counts are stored as strings, so they are shown exactly as stored.
			holder.commentText.setText(data.getCommentsNum());
			holder.likeTxt.setText(data.getPraisesNum());
			holder.time.setText(Utils.getStringDate(data.getCreateDate()));
			holder.userName.setText(data.getNickName());
			convertView.setTag(holder);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							BuyDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("good", data);
					// Only the post branch adds the isGoodDetail flag (false). The purchase row's
					// intent below carries the bean alone.
					bundle.putBoolean("isGoodDetail", false);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
		} else if (type == GoodBean.TYPE_GOOD) {
			// 买单
			convertView = createBuyItem();
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.userName = (TextView) convertView.findViewById(R.id.name);
			holder.userImg = (ImageView) convertView.findViewById(R.id.head);
			holder.buyinfoTxt = (TextView) convertView
					.findViewById(R.id.buyinfo_txt);
			holder.buyinfoPrice = (TextView) convertView
					.findViewById(R.id.buyinfo_price);
			holder.buyinfoNum = (TextView) convertView
					.findViewById(R.id.buyinfo_num);
			holder.likeTxt = (TextView) convertView
					.findViewById(R.id.buyinfo_like);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.buyinfo_comment);

			holder.commentText.setText(data.getCommentsNum());
			holder.likeTxt.setText(data.getPraisesNum());
			holder.time.setText(Utils.getStringDate(data.getCreateDate()));
			holder.userName.setText(data.getNickName());
			holder.buyinfoTxt.setText(data.getTitle());
			// The price string is shown after a yuan sign, for example "12.5" becomes "￥12.5".
			holder.buyinfoPrice.setText("￥" + data.getPrice());
			holder.buyinfoNum.setText(data.getOrdersNum());
			loadImg(data.getCoverImageUrl(), img);
			loadImg(data.getPortraitUrl(), holder.userImg);

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							BuyDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("good", data);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			holder.likeTxt.setOnClickListener(this);
			holder.commentText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comment(data);
				}
			});
			img.setOnClickListener(this);
		}

		// For a type that is neither post nor purchase, the convertView passed in is returned
		// unchanged.
		return convertView;
	}

	public void setViewContent(ViewHolder holder) {

	}

	/**
	 * Each branch fills only some fields. The post branch sets txt and img, and the purchase
	 * branch sets the buyinfo fields and keeps its image in a local variable.
	 */
	public final class ViewHolder {
		public TextView txt1;
		public TextView txt2;
		public TextView buyinfoTxt;
		public ImageView userImg;
		public TextView userName;
		public int position;
		public TextView time;
		public TextView buyinfoPrice;
		public TextView buyinfoNum;
		public TextView likeTxt;
		public TextView commentText;
		public TextView txt;
		public ImageView img;
	}

	public View createItem() {
		return View.inflate(mContext, R.layout.fragment_circle_listview_item,
				null);
	}

	public View createBuyItem() {
		return View.inflate(mContext,
				R.layout.fragment_circle_listview_buyitem, null);
	}

	/**
	 * Handles the clicks on the head and like views that getView wires to this adapter. Each shows
	 * a short toast, and any other id is ignored.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.head:
			Toast.makeText(mContext, "用户", 1000).show();
			break;
		case R.id.buyinfo_like:
			Toast.makeText(mContext, "点赞", 1000).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens a text-input dialog and, on OK, sends the comment for this bean. The current user is
	 * passed as the author and the bean's uid as the owner. A cancel does nothing.
	 */
	private void comment(final GoodBean data) {
		DialogHelper.showInputTextDialog(mContext,
				new DialogHelper.DialogLister() {

					@Override
					public void ok(String content) {
						ServicerHelper
								.getInstance()
								.commentGood(
										data,
										content,
										ModelManager.getInstance().getCurUserId(),
										data.getUid(),
										new ServicerHelper.NetResult() {

											@Override
											public void Result(
													ResponseEntity entity,
													BaseBean model,
													String resultStr,
													int errorCode) {
												// The server status is read only when errorCode is
												// 0. Success also needs status 0 and a non-null
												// model.
												if (errorCode == 0
														&& entity.getStatus() == 0
														&& model != null) {
													int count = 0;
													try{
														// Counts up from the stored string: "4" becomes "5".
														// A value that fails to parse, such as null, counts
														// as 0 and becomes "1".
														count = Integer.valueOf(data.getCommentsNum());
													}catch (Exception e) {
													}
														
													data.setCommentsNum(""
															+ (count + 1));
													// Rebinds every row so the changed bean's count is
													// shown.
													notifyDataSetChanged();
												} else {
													Toast.makeText(mContext,
															"评论失败", 1000)
															.show();
												}
											}
										});
					}

					@Override
					public void cancel() {

					}
				});
	}
}
