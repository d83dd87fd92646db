/*
 * Shows a list of comments, each with the author's portrait, nickname, text and formatted date.
 * Each row also has a divider that is hidden on the last row and a reply button that is hidden on
 * the current user's own comments. Reply taps go to the registered ReplyLister, and portrait taps
 * open SomeOneHomeActivity for the comment's author.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageDownloader;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.module.model.CommentBean;
import com.vellano.tao.util.Utils;
import com.gogo.taojia.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<CommentBean> mCommentList;
	private boolean mHasReply = false;
	private String mGoodUserId = "";
	private ImageDownloader imageDownloader = null;
	private ReplyLister mReplyLister;
	private String mCurrId;

	public CommentAdapter(Context context, ArrayList<CommentBean> commentList,
			String goodUserId, String currId) {
		mContext = context;
		mCommentList = commentList;
        imageDownloader = new ImageDownloader(context);
        mGoodUserId = goodUserId;
        // Portraits show the circle head drawable while they load.
        imageDownloader.setLoadingImage(R.drawable.circle_ic_head);
        mCurrId = currId;
	}

	public void setHasReply(boolean bShow) {
		mHasReply = bShow;
	}

	@Override
	public int getCount() {
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is reused only if it carries a tag; otherwise a fresh item is inflated.
		// Child views are looked up again on every call.
		if (view == null || view.getTag() == null) {
			view = createItem();
		}
		final CommentBean data = mCommentList.get(position);

		ImageView head = (ImageView) view.findViewById(R.id.head);
		final TextView name = (TextView) view.findViewById(R.id.tv_name);
		TextView content = (TextView) view.findViewById(R.id.tv_content);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		View bottom = view.findViewById(R.id.bottom);
		// On the last row the divider becomes invisible rather than gone, so the row keeps its
		// height.
		if (position == getCount() - 1) {
			bottom.setVisibility(View.INVISIBLE);
		} else {
			bottom.setVisibility(View.VISIBLE);
		}
        
		name.setText(data.getNickName());
		content.setText(data.getContent());
		time.setText(Utils.getStringDate(data.getCreateDate()));
		imageDownloader.loadImage(data.getPortraitUrl(), head);
	    View reply = view.findViewById(R.id.btn_reply_comment);
		// Hides reply on mCurrId's own comments. currId must not be null, or equals throws.
		if(mCurrId.equals(data.getUid())){
			reply.setVisibility(View.INVISIBLE);
		}else{
			reply.setVisibility(View.VISIBLE);
		}
		
		// Listeners are replaced on every call so they capture this row's comment. If no
		// ReplyLister is set, a reply tap does nothing.
		reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mReplyLister != null) {
					mReplyLister.reply(data);
				}
			}
		});
		head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes tab index 0 and an empty address along with the author's id, name and
				// portrait.
				Intent intent = new Intent(mContext,SomeOneHomeActivity.class);
				intent.putExtra("userid", data.getUid());
				intent.putExtra("tabIndex", 0);
				intent.putExtra("userName", data.getNickName());
				intent.putExtra("userImgUrl", data.getPortraitUrl());
				intent.putExtra("userAddress", "");
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Can be set after rows are bound, because taps read the field when they happen.
	 */
	public void setReplyLister(ReplyLister replyLister){
		mReplyLister = replyLister;
	}

	public View createItem() {
		return View.inflate(mContext,
				R.layout.activity_circle_detail_comment_item, null);
	}
	
	/**
	 * Receives the comment whose reply button was tapped.
	 */
	public interface ReplyLister {
		public void reply(CommentBean data);
	}
}
