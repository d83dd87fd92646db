/*
 * Shows a detail screen for a circle post: a comment list topped by a header view with the
 * poster's avatar, plus a comment input box and a collect toggle. The injection library places
 * this layout inside CommonActivity's shared frame, binds the annotated views and then runs init,
 * which fills the title bar, builds the header and attaches a CommentAdapter over mCommentList.
 * Taps on back, collect, send and share arrive in click, and list refresh callbacks arrive in
 * call. The flag b holds the collect toggle state, and bReplyMode records whether the input box is
 * set up for a comment or for a reply.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.adapter.CommentAdapter;
import com.vellano.tao.logger.L;
import com.vellano.tao.module.model.CommentBean;
import com.vellano.tao.view.CircleImageDrawable;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The parent argument puts this layout inside the layout_common container of the layout that
 * CommonActivity declares, so the shared title bar stays above it.
 */
@InjectLayer(value = R.layout.activity_circle_detail, parent = R.id.layout_common)
public class CircleDetailActivity extends CommonActivity {
	@InjectView
	private EditText edt_Comment_Content;

	/**
	 * The pull flags ask the injection library to wire refresh handling for this list, and the
	 * library reports its callbacks to call below.
	 */
	@InjectView(pull = true, down = false)
	private ListView list_comment;

	@InjectView
	private ImageButton btn_detail_collect;
	/**
	 * Collect toggle state, starting true: while true the next tap shows the collected icon, and
	 * while false it shows the uncollected one.
	 */
	boolean b = true;

	boolean bReplyMode = false;
	private InputMethodManager imm;
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	

	@InjectMethod({
		@InjectListener(ids = { R.id.tv_back, R.id.btn_detail_collect,R.id.btn_Send,R.id.tv_go }, listeners = OnClick.class) })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_detail_collect:
			if(b)
				btn_detail_collect.setImageDrawable(getResources().getDrawable(R.drawable.bottom_collect));
			else
				btn_detail_collect.setImageDrawable(getResources().getDrawable(R.drawable.bottom_uncollect));
			// Flips after the icon is drawn: the first tap shows bottom_collect and leaves b
			// false, and the second shows bottom_uncollect and leaves b true again.
			b = b?false:true;
			break;
		case R.id.btn_Send:
			Toast.makeText(this, "发送", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_go:
			Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
			break;
		
		}
	}

	
	/**
	 * Returns false, so the editor action is not consumed and the EditText's default handling
	 * still runs.
	 */
	private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			switch (v.getId()) {
			default:
				break;
			}
			return false;
		}
	};
	@InjectInit
	private void init() {
		imm = (InputMethodManager) edt_Comment_Content.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		edt_Comment_Content.setOnEditorActionListener(actionListener);
		//评论头
		mHeaderView = View.inflate(this, R.layout.activity_circle_detail_comment_header, null);
		setTopInfo();
		setUserInfo();
		//评论内容
		list_comment.addHeaderView(mHeaderView);
		CommentAdapter commentAdapter = new CommentAdapter(
				CircleDetailActivity.this, mCommentList, "", "");
		commentAdapter.setHasReply(true);
		list_comment.setAdapter(commentAdapter);
		list_comment.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		
		list_comment.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
				}
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// handles item taps.
				return false;
			}
		});

	}

	 private View mHeaderView;
	 /**
	  * Built at construction, so the list already exists when init hands it to the adapter.
	  */
	 private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();
	/**
	 * Overrides the empty hook in CommonActivity, and init calls it itself. A null drawable first
	 * makes tv_go INVISIBLE, and then setRightVisiable(false) makes it GONE, so the right slot
	 * takes no space.
	 */
	@Override
	protected void setTopInfo() {
		setTitle(getString(R.string.circle_detail_title));
		setLeftTextAndDrawable(getString(R.string.back),
				getResources().getDrawable(R.drawable.top_back));
		setRightBGDrawable(null);
		setRightVisiable(false);
	}
	 private void setUserInfo() {
		 ImageView iv_user_pic = (ImageView) mHeaderView
					.findViewById(R.id.iv_user_pic);
			// The avatar is a bundled resource image wrapped in CircleImageDrawable before it is
			// shown.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_ic_head);
			iv_user_pic.setImageDrawable(new CircleImageDrawable(bmp));
					
			TextView txt_user_name = (TextView) mHeaderView.findViewById(R.id.txt_user_name);
			TextView txt_time = (TextView) mHeaderView.findViewById(R.id.txt_time);
		}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Type 1 logs and then closes the footer refresh through end(), type 2 only logs, and any
	 * other value does nothing.
	 */
	@InjectPullRefresh    
    private void call(int type){
        switch (type) {    
            case 1: 
                L.i("", "call Pull");
                end();
                break;    
          case 2: 
        	  L.i("","call DOWN");
                break;  
        }
    }
	/**
	 * Works through the shared PullToRefreshManager instance rather than list_comment. It first
	 * marks the footer refresh complete, then switches the footer off and on, which leaves it
	 * enabled for the next refresh.
	 */
	private void end(){
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
        PullToRefreshManager.getInstance().footerUnable();
        PullToRefreshManager.getInstance().footerEnable();
    }
	/**
	 * Resets the input to comment mode by clearing the text, showing the comment hint and showing
	 * the collect button again.
	 */
	private void showEdtComment() {
		bReplyMode = false;
		edt_Comment_Content.setText("");
		edt_Comment_Content.setHint(getResources().getString(R.string.circle_inputcomment_hint));
		btn_detail_collect.setVisibility(View.VISIBLE);
	}
	/**
	 * Reverses showEdtComment. setFocusable comes before requestFocus because a view that cannot
	 * take focus ignores requestFocus.
	 */
	private void showEdtReply() {
		bReplyMode = true;
		edt_Comment_Content.setText("");
		edt_Comment_Content.setHint("回复XXXX:");
		edt_Comment_Content.setFocusable(true);
		edt_Comment_Content.requestFocus();
		btn_detail_collect.setVisibility(View.GONE);
	}
}
