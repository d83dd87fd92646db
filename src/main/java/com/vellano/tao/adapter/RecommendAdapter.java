/*
 * Binds RecommendBean items to a RecyclerView, with every item built from one layout.
 * onCreateViewHolder inflates the row and wraps it in RecommendViewHolder, which finds the child
 * views once. onBindViewHolder loads the two images, sets the texts and wires three clicks. A
 * click on the whole item opens RecommendDetailActivity with the bean's detail URL. The head and
 * the "gohome" text both call goHome, which opens SomeOneHomeActivity with the author's id, name
 * and portrait.
 */
package com.vellano.tao.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageDownloader;
import com.vellano.tao.activity.RecommendDetailActivity;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.module.model.RecommendBean;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * 推荐列表的adapter
 * 
 */

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	/**
	 * The constructor swaps in the caller's list, and its size is the item count.
	 */
	private ArrayList<RecommendBean> mList = new ArrayList<RecommendBean>();

	ImageDownloader imageDownloader = null;

	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param loadview
	 */

	private void loadImg(String url, ImageView loadview) {
		// Uses the downloader made in the constructor.
		imageDownloader.loadImage(url, loadview);
	}

	public RecommendAdapter(Context c, ArrayList<RecommendBean> list) {
		mContext = c;
		mList = list;
		imageDownloader = new ImageDownloader(mContext, 700);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's position, so it shifts when items are inserted or removed before
		// it.
		return position;
	}

	public final class RecommendViewHolder extends RecyclerView.ViewHolder {
		public ImageView head;
		public ImageView img;
		public TextView tittle;
		public View convertView;
		public TextView gohome;
		public TextView name;
		public TextView info;

		public RecommendViewHolder(View view) {
			super(view);
			// The R.id.convertView child, not the root, takes the click for the whole item.
			convertView = view.findViewById(R.id.convertView);
			head = (ImageView) view.findViewById(R.id.head);
			img = (ImageView) view.findViewById(R.id.img);
			name = (TextView) view.findViewById(R.id.name);
			info = (TextView) view.findViewById(R.id.info);
			tittle = (TextView) view.findViewById(R.id.tittle);
			name = (TextView) view.findViewById(R.id.name);
			gohome = (TextView) view.findViewById(R.id.gohome);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		// The cast holds because onCreateViewHolder always returns a RecommendViewHolder.
		RecommendViewHolder holder = (RecommendViewHolder) viewholder;
		// The final bean is captured by the three listeners, so each one acts on the item bound
		// here.
		final RecommendBean data = mList.get(position);
		loadImg(data.getRecomImageUrl(), holder.img);
		loadImg(data.getPortraitUrl(), holder.head);
		holder.name.setText(data.getNickName());
		holder.tittle.setText(data.getTitle());
		// getContent must not be null here, because trim() is called on it directly.
		holder.info.setText(data.getContent().trim());
		holder.convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, RecommendDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("url", data.getDetailUrl());
				i.putExtras(b);
				mContext.startActivity(i);
			}
		});
		holder.head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome(data);
			}
		});
		holder.gohome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome(data);
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void goHome(RecommendBean data) {
		Intent intent = new Intent(mContext, SomeOneHomeActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("userid", data.getUid());
		intent.putExtra("tabIndex", 0);
		intent.putExtra("userName", data.getNickName());
		intent.putExtra("userImgUrl", data.getPortraitUrl());
		intent.putExtra("userAddress", "");
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}

	public void setViewContent(MainAdapter.ViewHolder holder) {

	}

	public View createItem() {
		// The row is inflated without a parent.
		return View.inflate(mContext, R.layout.fragment_recommend_item, null);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored, so every item gets the same layout and holder.
		View view = createItem();
		return new RecommendViewHolder(view);
	}
}
