/*
 * Shows one good, or one feed post when the "isGoodDetail" extra is false, as a comment list whose
 * header holds the images, price, fee, address and poster. init reads the GoodBean extra, then
 * builds the header, fills it, and starts the comment and like requests, in that order. Like,
 * comment, buy and dial actions run through click; like and comment first send a logged-out user
 * to login. The like count and the loaded comment count are kept locally and, if a like or comment
 * was started, written into the good and posted as a GoodChange when the screen finishes.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.image.ImageLoaderEx;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.activity.Fragment.FragmentEntity;
import com.vellano.tao.adapter.CommentAdapter;
import com.vellano.tao.logger.L;
import com.vellano.tao.manager.DialogHelper;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CommentBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.evenbus.GoodChange;
import com.vellano.tao.net.PraiseHelper;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.Utils;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * 买的明细页
 */
@InjectLayer(parent = R.id.layout_common, value = R.layout.activity_buy_detail)
@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BuyDetailActivity extends CommonActivity {
	/** 点赞 */
	@InjectView
	private TextView btn_like;
	/** 评论 */
	@InjectView
	private TextView btn_comment;
	/** 分享 */
	@InjectView
	private ImageButton btn_shared;

	@InjectView
	private TextView btn_buy;
	/** 商品详细信息的父布局 */
	private LinearLayout txt_buydetail_info_ex;

	private TextView txt_buydetail_mark;
	private TextView txt_buydetail_info;
	private TextView txt_delivery_price;// 送货费用：配送费
	private TextView txt_buydetail_price;
	private ImageView iv_user_pic;
	private TextView txt_user_name;
	private TextView txt_time;
	@InjectView
	private View view_empty;

	/**
	 * 点击事件分发控制器
	 * 
	 * @param v
	 */
	@InjectMethod(@InjectListener(ids = { R.id.tv_back, R.id.tv_go,
			R.id.btn_like, R.id.comentInfo, R.id.btn_buy,
			R.id.btn_position, R.id.btn_comment, R.id.btn_shared }, listeners = OnClick.class))
	private void click(View v) {
		switch (v.getId()) {
		// Buy, like and comment each test for a current user first and open the login screen
		// instead when there is none, skipping the action.
		case R.id.btn_buy:// 已抢
			// 判断是否已经登陆，没有登陆进入登陆界面
			if (ModelManager.getInstance().getCurUser() == null) {
				startActivity(new Intent(BuyDetailActivity.this,
						LoginActivity.class));
				break;
			}
			// The buy screen gets the position and the whole GoodBean, so it works from the same
			// object shown here.
			Intent intent = new Intent(this, BuyAcivity.class);
			intent.putExtra("position", pos);
			Bundle bundle = new Bundle();
			bundle.putSerializable("good", mGood);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btn_like:// 赞
			// 判断是否已经登陆，没有登陆进入登陆界面
			if (ModelManager.getInstance().getCurUser() == null) {
				startActivity(new Intent(BuyDetailActivity.this,
						LoginActivity.class));
				break;
			}
			doLike();
			// The flag is raised as soon as a like is attempted, whether or not the request
			// succeeds, so finish will re-post the counts.
			mIsChangeData = true;
			break;
		case R.id.btn_shared:// 分享
			doShare();
			break;
		case R.id.btn_comment:
			// 判断是否已经登陆，没有登陆进入登陆界面
			if (ModelManager.getInstance().getCurUser() == null) {
				startActivity(new Intent(BuyDetailActivity.this,
						LoginActivity.class));
				break;
			}
			// A top-level comment is addressed to the good's poster; no user name is passed, so
			// the input dialog opens with an empty title.
			showComment(mGood.getUid(), null);
			// Set even if the dialog is later cancelled; a reply started from the adapter does not
			// set it.
			mIsChangeData = true;
			break;
		case R.id.btn_position:
			startActivity(new Intent(this, BaiduMapActivity.class));
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_go:
			// Opens the dialer with the good's telephone filled in rather than placing the call
			// directly.
			Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:"+mGood.getTelephone()));
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示或隐藏购买按钮
	 * */
	private void showBuyButton(boolean show) {
		if (show) {
			btn_buy.setVisibility(View.VISIBLE);
			view_empty.setVisibility(View.GONE);
		} else {
			btn_buy.setVisibility(View.GONE);
			view_empty.setVisibility(View.GONE);
		}
	}

	/** 分享 */
	private void doShare() {
		// The share text is a link built only from the good's pid, sent to whatever app accepts
		// plain text.
		String content = "http://www.shop.example/front/share.htm?pid=" + mGood.getPid();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, content);
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	// 评论
	private CommentAdapter mCommentAdapter;
	/**
	 * Only pull-up (footer) refresh is enabled; see call for what it does.
	 */
	@InjectView(pull = true, down = false)
	private ListView list_comment;
	/** 评论 */
	private TextView comentInfo;
	/** 无评论 */
	private LinearLayout commentEmptyLayout;

	private PraiseHelper mPraiseHelper;

	private void doSendComment(String toUid, String content) {
		String myUid = ModelManager.getInstance().getCurUserId();
		ServicerHelper.getInstance().commentGood(mGood, content, myUid, toUid,
				new ServicerHelper.NetResult() {

					@Override
					public void Result(ResponseEntity entity, BaseBean object,
							String relust, int errcode) {
						// A send counts as successful only when the network call, the server
						// status and the returned bean all succeed and the bean carries a
						// non-empty comment id; any other outcome falls through to the failure
						// toast.
						boolean isSuc = false;
						if (errcode == 0
								&& entity.getStatus() == 0
								&& object != null) {
							CommentBean bean = (CommentBean) object;
							String commentid = bean.getCommentId();
							if (commentid != null && !commentid.equals("")) {
								isSuc = true;
								Toast.makeText(BuyDetailActivity.this,
										R.string.send_success, 500).show();
								// The whole first page is reloaded rather than appending the new
								// comment, so the count and list come from the server.
								loadCommentData();
							}
						}
						if (!isSuc) {
							Toast.makeText(BuyDetailActivity.this,
									R.string.send_fail, 500).show();
						}
					}

				});
	}

	/**
	 * @param toUid
	 *            评论给谁
	 */
	private void showComment(final String toUid, String toUserName) {

		// The soft keyboard is toggled before the dialog opens so typing can start at once.
		final InputMethodManager m = (InputMethodManager) BuyDetailActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
				InputMethodManager.HIDE_NOT_ALWAYS);

		String title = "";
		// Replies get a title such as "reply@name: "; a null name leaves the title empty.
		if (toUserName != null) {
			title = BuyDetailActivity.this.getString(R.string.reply) + "@"
					+ toUserName + ": ";
		}

		DialogHelper.showInputTextDialog(BuyDetailActivity.this, title,
				new DialogHelper.DialogLister() {

					@Override
					public void ok(String strname) {
						doSendComment(toUid, strname);
					}

					@Override
					public void cancel() {

					}
				});

	}

	private Context context;

	private ImageDownloader imageDownloader = null;

	/**
	 * 点赞
	 */
	String mPraiseId;

	/**
	 * The button stays disabled until the request's callback runs, so repeated taps cannot start
	 * overlapping like requests.
	 */
	private void doLike() {
		btn_like.setEnabled(false);
		// The icon grows from 1.0 to 1.2 times its size, anchored at its top-left corner, over 200
		// ms.
		ScaleAnimation sa = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		sa.setDuration(200);
		btn_like.startAnimation(sa);
		mPraiseHelper.like(new PraiseHelper.PraiseLister() {

			@Override
			public void result(boolean succes, boolean prase) {
				// The callback reports whether the good is now liked; the local counter moves up
				// or down by one to match, e.g. 5 becomes 6 on a like and 4 on an unlike.
				if (succes) {
					if (prase) {
						// 添加点赞
						mOriginalPraiseNum++;
						btn_like.setText(mOriginalPraiseNum + "");
						praiseState(true);
					} else {
						// 取消点赞
						mOriginalPraiseNum--;
						praiseState(false);
						btn_like.setText(mOriginalPraiseNum + "");
					}
				} else {
					Toast.makeText(BuyDetailActivity.this, R.string.like_fail, 500).show();
				}
				btn_like.setEnabled(true);
			}
		});
	}

	private void praiseState(boolean isPraiseChecked) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.gooddetail_like_on);

		if (!isPraiseChecked) {
			drawable = getResources().getDrawable(R.drawable.gooddetail_like);
		}
		// setCompoundDrawables draws with the bounds already set on the drawable, so they are set
		// to its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());

		btn_like.setCompoundDrawables(drawable, null, null, null);
	}

	private String mUid;
	private int pos;
	private GoodBean mGood;
	private boolean isGoodDetail = true;// true:商品明细;false:动态明细
	private TextView txt_buydetail_tittle;//商品标题
	private TextView txt_buydetail_num;//商品数量
	private TextView btn_position;//商品地址
	// 改变数据
	private boolean mIsChangeData = false;
	/**
	 * Parsed from the good in init and then changed only by like results; finish writes it back
	 * into the good.
	 */
	private int mOriginalPraiseNum = 0;

	

	@InjectInit
	void init() {
		EventBus.getDefault().register(this);
		mUid = ModelManager.getInstance().getCurUserId();
		imageDownloader = new ImageDownloader(this, 0);
		imageDownloader.setLoadingImage(R.drawable.circle_ic_head);

		Intent intent = getIntent();
		mGood = (GoodBean) intent.getSerializableExtra("good");
		try {
			// Any exception, such as a non-numeric count, leaves the counter at 0.
			mOriginalPraiseNum = Integer.valueOf(mGood.getPraisesNum());
		} catch (Exception e) {

		}
		// 判断跳转来源
		isGoodDetail = intent.getBooleanExtra("isGoodDetail", true);
		if (isGoodDetail) {
			setTitle(getString(R.string.goods_buy_title));
		} else {
			setTitle(getString(R.string.goods_dy_title));
		}
		setLeftTextAndDrawable("", getResources().getDrawable(R.drawable.top_back));

		// findViews must run first: setViews and loadData use the header views it looks up.
		findViews();
		setViews();
		loadData();

		// In post mode the right-hand phone button and the feature lines are hidden.
		if (isGoodDetail) {
			setRightBGDrawable(getResources().getDrawable(R.drawable.gooddetail_phone));
		} else {
			setRightVisiable(false);
			txt_buydetail_info.setVisibility(View.GONE);
			txt_buydetail_info_ex.setVisibility(View.GONE);
		}

	}

	private void loadData() {
		// One inflated image view per image is added to the header container; the image loader
		// fills each from its URL.
		if(mGood.getImages()!=null){
			ArrayList<String> images = new ArrayList<String>();
			LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
			for(int i=0;i<mGood.getImages().size();i++){
				View v = mInflater.inflate(R.layout.showimg, null);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				
				ImageLoaderEx.getInstance().loadImg(img, mGood.getImages().get(i).getImageUrl());
				mHeadMain.addView(v);
			}

		}
		loadCommentData();

		// The helper is created here, so doLike depends on init having run; its first result sets
		// the like icon to the user's current state.
		mPraiseHelper = new PraiseHelper(mGood);
		mPraiseHelper.getPraiseResult(new PraiseHelper.PraiseResultLister() {

			@Override
			public void praiseResult(boolean ise) {
				praiseState(ise);
			}
		});

	}

	private void loadCommentData() {
		// Always asks for page 1 with PAPER_SIZE entries. A non-empty result replaces the list and
		// updates the counts; an empty or failed result leaves the previous list and counts
		// untouched.
		ServicerHelper.getInstance().getCommentList("", mGood, 1, PAPER_SIZE,
				new ServicerHelper.NetResultList() {

					@Override
					public void Result(ResponseEntity entity,
							ArrayList<BaseBean> list, String relust, int errcode) {
						if (list != null && list.size() > 0) {
							mCommentList.clear();
							for (int i = 0; i < list.size(); i++) {
								mCommentList.add((CommentBean) list.get(i));
							}
							changeCommentCount();
							mCommentAdapter.notifyDataSetChanged();
						}
					}

				});
	}

	public void download(ImageView iv, String url) {
		// Null or empty URLs are skipped, so no load is started for a missing portrait.
		if (url != null && !"".equals(url)) {
			imageDownloader.loadImage(url, iv);
		}
	}

	private View mHeaderView;// 评论列表的头布局
	private ListView mImgList;
	private ImageView mImg;
	private LinearLayout mHeadMain;

	private void findViews() {
		// Every detail view except the injected ones lives in this header, which setViews attaches
		// to the comment list.
		mHeaderView = View.inflate(BuyDetailActivity.this,
				R.layout.activity_buy_detail_comment_header, null);

		txt_buydetail_info_ex = (LinearLayout) mHeaderView
				.findViewById(R.id.txt_buydetail_info_ex);
		mHeadMain = (LinearLayout) mHeaderView.findViewById(R.id.mHeadMain);// 布局容器
		txt_buydetail_mark = (TextView) mHeaderView
				.findViewById(R.id.txt_buydetail_mark);
		txt_buydetail_price = (TextView) mHeaderView
				.findViewById(R.id.txt_buydetail_price);
		txt_delivery_price = (TextView) mHeaderView
				.findViewById(R.id.txt_delivery_price);
		iv_user_pic = (ImageView) mHeaderView.findViewById(R.id.iv_user_pic);
		txt_user_name = (TextView) mHeaderView.findViewById(R.id.txt_user_name);
		txt_time = (TextView) mHeaderView.findViewById(R.id.txt_time);
		comentInfo = (TextView) mHeaderView.findViewById(R.id.comentInfo);
		comentInfo.setText(BuyDetailActivity.this
				.getString(R.string.circle_detail_comment)
				+ " "
				+ mGood.getCommentsNum());
		txt_buydetail_info = (TextView) mHeaderView
				.findViewById(R.id.txt_buydetail_info);
		txt_buydetail_tittle = (TextView) mHeaderView
				.findViewById(R.id.txt_buydetail_tittle);
		btn_position = (TextView) mHeaderView.findViewById(R.id.btn_position);
		// in the list's header, which the injected click listener never reaches
		btn_position.setOnClickListener(v -> click(v));
		mImgList = (ListView) mHeaderView.findViewById(R.id.mImgList);
		commentEmptyLayout = (LinearLayout) mHeaderView
				.findViewById(R.id.commentEmptyLayout);
		// 评论为空，显示无评论view
		if (mGood.getCommentsNum()!=null && !TextUtils.isEmpty(mGood.getCommentsNum())
				&& Integer.parseInt(mGood.getCommentsNum()) == 0) {
			commentEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			commentEmptyLayout.setVisibility(View.GONE);
		}
	}

	private void setViews() {

		// The header is added before setAdapter, which ListView requires on older platform
		// releases.
		list_comment.addHeaderView(mHeaderView);
		// The adapter shares mCommentList itself, so loadCommentData refreshes it by editing that
		// list and calling notifyDataSetChanged.
		mCommentAdapter = new CommentAdapter(this, mCommentList,
				mGood.getUid(), ModelManager.getInstance().getCurUserId());
		list_comment.setAdapter(mCommentAdapter);
		mCommentAdapter.setReplyLister(new CommentAdapter.ReplyLister() {

			@Override
			public void reply(CommentBean data) {
				showComment(data.getUid(), data.getNickName());
			}
		});

		// 详细描述
		txt_buydetail_mark.setText(mGood.getContent());
		String delivery_price = mGood.getFee();
		// A missing fee is shown as 0.
		if (delivery_price==null||delivery_price.equals("")) {
			delivery_price = "0";
		}
		txt_delivery_price.setText("配送费:"+delivery_price+"元");
		// 代购费
		txt_buydetail_price.setText("￥" + mGood.getPrice());

		txt_user_name.setText(mGood.getNickName());

		txt_time.setText(Utils.getStringDate(mGood.getCreateDate()));

		btn_like.setText(mGood.getPraisesNum());
		btn_comment.setText(mGood.getCommentsNum());

		// The first category id, followed by two spaces, is put in front of the feature text; e.g.
		// id "3" and feature "new" give "3  new".
		String types = "";
		if (mGood.getCategoryIds() != null
				&& mGood.getCategoryIds().length > 0) {
			types = mGood.getCategoryIds()[0] + "  ";
		}
		setFeature(types + mGood.getFeature());

		txt_buydetail_tittle.setText(mGood.getTitle());

		setAddressInfo(getAddressInfo());

		// Post mode hides the title, prices, buy button, feature and address; goods mode only
		// hides the buy button for the good's own poster.
		if (!isGoodDetail) {
			txt_buydetail_tittle.setVisibility(View.GONE);
			txt_delivery_price.setVisibility(View.GONE);
			txt_buydetail_price.setVisibility(View.GONE);
			showBuyButton(false);
			txt_buydetail_info.setVisibility(View.GONE);
			mHeaderView.findViewById(R.id.btn_position)
					.setVisibility(View.GONE);
		} else {
			checkUid();
		}

		download(iv_user_pic, mGood.getPortraitUrl());

		// Tapping the portrait opens the poster's home page with the good's user id, nickname and
		// portrait URL.
		iv_user_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent someone = new Intent(BuyDetailActivity.this,
						SomeOneHomeActivity.class);
				someone.putExtra("userid", mGood.getUid());
				someone.putExtra("tabIndex", 0);
				someone.putExtra("userName", mGood.getNickName());
				someone.putExtra("userImgUrl", mGood.getPortraitUrl());
				someone.putExtra("userAddress", "");
				startActivity(someone);
			}
		});
	}

	private void setFeature(String feature) {
		// Null, empty or blank text hides the line, but the text is still set.
		if (feature == null || feature.equals("") || feature.trim().equals("")) {
			txt_buydetail_info.setVisibility(View.GONE);
		}
		txt_buydetail_info.setText(feature);
	}

	private void setAddressInfo(String addressInfo) {
		// INVISIBLE rather than GONE, so the header keeps the space of the address line.
		if (addressInfo == null || addressInfo.equals("")) {
			btn_position.setVisibility(View.INVISIBLE);
		}
		btn_position.setText(addressInfo);
	}

	/**
	 * 判断商家发布的商品
	 */
	private void checkUid() {
		// 自己发布的商品不显示抢购按钮
		String myUid = ModelManager.getInstance().getCurUserId();
		// The poster cannot buy their own good; when there is no current user the id does not
		// match and the button keeps its layout visibility.
		if (mGood.getUid().equals(myUid)) {
			showBuyButton(false);
		}
	}

	// 处理刷新时间
	public void onEventMainThread(FragmentEntity fragmentEntity) {
		checkUid();
	}

	/**
	 * 获取商品地址
	 * 
	 * @return
	 */
	private String getAddressInfo() {
		// The stored address uses the literal "^&*" as a separator, and only the first part is
		// shown, e.g. "A^&*B" gives "A". If the text is only the separator, split returns no parts
		// and the raw string is returned.
		String[] list = mGood.getAddressDetail().split("\\^&\\*");
		if (list.length > 0) {
			return list[0];
		} else {
			return mGood.getAddressDetail();
		}
	}

	/** 评论每页显示的条数 */
	private int PAPER_SIZE = 15;

	@InjectPullRefresh
	private void call(final int page) {
		// Page 1 is a pull-up from the footer and only ends the refresh without loading more; page
		// 2 only logs, since pull-down is disabled.
		switch (page) {
		case 1:
			L.i("", "call Pull");
			end();
			break;
		case 2:
			L.i("", "call DOWN");
			break;
		default:
			break;
		}
	}

	private ArrayList<CommentBean> mCommentList = new ArrayList<CommentBean>();

	private void end() {
		// The footer is marked complete, then disabled and re-enabled, which clears its loading
		// state and leaves pull-up usable.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().footerUnable();
		PullToRefreshManager.getInstance().footerEnable();
	}

	private void changeCommentCount() {
		// The count shown is the number of loaded comments, not the server's commentsNum, so it
		// replaces that figure once a page arrives.
		String count = mCommentList.size() + "";
		btn_comment.setText(count);
		comentInfo.setText(BuyDetailActivity.this
				.getString(R.string.circle_detail_comment)
				+ " "
				+ count);
		// 无评论ui处理
		if (mCommentList.size() == 0) {
			commentEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			commentEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();

		// Only when a like or comment was started does the good get the local comment and like
		// counts and go out as a GoodChange event for other screens.
		if (mIsChangeData) {
			new Thread() {
				@Override
				public void run() {
					GoodChange goodChange = new GoodChange();
					mGood.setCommentsNum("" + mCommentList.size());
					mGood.setPraisesNum("" + mOriginalPraiseNum);
					goodChange.setGoodBean(mGood);
					EventBus.getDefault().post(goodChange);
				};
			}.start();
		}

	}
}
