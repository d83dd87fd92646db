/*
 * Backs a RecyclerView of community entries in one of two modes fixed at construction: a post mode
 * with one entry per row (author, text, image strip), and a goods mode that pairs list items two
 * to a row. Adapter positions add a footer row and, when mHasHead is set, a header row in front,
 * and both are handled by the base class. Binding converts the adapter position back to a list
 * index before reading mList. Like and comment taps send a logged-out user to LoginActivity. On
 * success they change the bean's count string in place and ask the RecyclerView to redraw.
 */
package com.vellano.tao.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.image.ImageLoaderEx;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.activity.BuyDetailActivity;
import com.vellano.tao.activity.LoginActivity;
import com.vellano.tao.activity.SomeOneHomeActivity;
import com.vellano.tao.manager.DialogHelper;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.net.PraiseHelper;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.Utils;
import com.vellano.tao.view.HorizontalListViewEx;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 社区
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class ShowDataAdapter extends RecyclerViewBaseAdapter {

    private Context mContext;
    /**
     * Read only by getDataSize, which asks its layout manager for the current item count.
     */
    private RecyclerView mRecyclerView;
    /**
     * Replaced in the constructor by the caller's list, which is stored as a reference. Items the
     * caller adds or removes appear only after a notify call.
     */
    private ArrayList<GoodBean> mList = new ArrayList<GoodBean>();

    ImageDownloader imageDownloader = null;
    ImageDownloader iconDownloader = null;
    /**
     * Chooses the row layout in onCreateViewHolder, the two-per-row counting in
     * getGoodDataItemSize and the result of getDataSize. It cannot change after construction.
     */
    private boolean isLoadGoods = false;
    private HashMap<String, ShowImageDetailAdapter> mShowImageDetailAdapterCache = new HashMap<String, ShowImageDetailAdapter>();

    public ShowDataAdapter(RecyclerView recyclerView, Context context, ArrayList<GoodBean> datalist, boolean isLoadGoods) {
        mRecyclerView = recyclerView;
        mContext = context;
        mList = datalist;
        imageDownloader = new ImageDownloader(mContext, 500);
        imageDownloader.setLoadingImage(R.drawable.dynamic_detail_empty);
        iconDownloader = new ImageDownloader(mContext);
        iconDownloader.setLoadingImage(R.drawable.circle_ic_head);
        this.isLoadGoods = isLoadGoods;
    }

    /**
     * Sets the inherited mHasHead flag. This adds one row to getItemCount and shifts every data
     * row down by one position in onBindViewHolder.
     */
    public ShowDataAdapter(RecyclerView recyclerView, Context context, ArrayList<GoodBean> datalist, boolean isLoadGoods,
                           boolean hasHead) {
        this(recyclerView, context, datalist, isLoadGoods);
        this.mHasHead = hasHead;
    }

    /**
     * Both loaders go through the shared ImageLoaderEx instance and differ only in the placeholder
     * shown while the URL loads.
     */
    private void loadImg(String url, ImageView loadview) {
        ImageLoaderEx.getInstance().loadImg(loadview, R.drawable.dynamic_detail_empty, url);
    }

    private void loadUserIconImg(String url, ImageView loadview) {
        ImageLoaderEx.getInstance().loadImg(loadview, R.drawable.circle_ic_head, url);
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so an entry's id changes whenever rows before it
        // are inserted or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        int _position = position;
        // Footer and header rows are handed to the base class before any list lookup, so they
        // never index into mList.
        int viewtype = getItemViewType(position);
        if (viewtype == TYPE_FOOTER) {
            handleFooterViewHolder(viewholder, position);
        } else if (viewtype == TYPE_HEADER) {
            handleHeaderViewHolder(viewholder, position);
        } else {
            ShowDataViewHolder holder = (ShowDataViewHolder) viewholder;
            // With a header, adapter position 1 is list index 0. The original position is still
            // kept, because like() needs the adapter position for notifyItemChanged.
            if (hasHead()) {
                _position = position - 1;
            }

            GoodBean data = mList.get(_position);
            GoodBean data2 = null;
            GoodBean data3 = null;
            // A missing or non-numeric pid type makes Integer.valueOf throw. The empty catch then
            // leaves the row in post mode.
            int type = GoodBean.TYPE_DYNAMIC;
            try {
                type = Integer.valueOf(data.getPidType());

            } catch (Exception e) {

            }
            // The type is read from the item at the row index. In goods mode the row index is then
            // doubled to find the pair, so for row 2 the cells come from items 4 and 5.
            if (type == GoodBean.TYPE_GOOD) {
                // On the last row of an odd-sized list only the left cell has data. For example,
                // with 5 items there are 3 rows; row index 2 gives 2 + 1 == 3 and 5 is odd, so
                // data3 is item 4 and data2 stays null.
                if (_position + 1 == getGoodDataItemSize() && mList.size() % 2 == 1) {
                    data3 = mList.get(_position * 2);
                    data2 = null;
                } else {
                    data3 = mList.get(_position * 2);
                    data2 = mList.get(_position * 2 + 1);
                }
            }
            if (type == GoodBean.TYPE_DYNAMIC) {
                // The counts are shown as the raw strings stored on the bean, which like() and
                // comment() rewrite before refreshing.
                holder.commentText.setText(data.getCommentsNum());
                holder.likeTxt.setText(data.getPraisesNum());
                holder.likeTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Login is checked at tap time, not at bind time, so a user who signs in
                        // later can like without a rebind.
                        if (ModelManager.getInstance().getCurUser() == null) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            like(data, v, position);
                        }
                    }
                });
                holder.commentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        comment(data);
                    }
                });
                // The avatar doubles as the link to the author's home page set below.
                loadUserIconImg(data.getPortraitUrl(), holder.userImg);// 头像

                holder.time.setText(Utils.getStringDate(data.getCreateDate()));
                holder.userName.setText(data.getNickName());

                holder.userImg.setOnClickListener(new View.OnClickListener() { // 查看个人主页

                    @Override
                    public void onClick(View v) {
                        // The extras carry the author's id, name and avatar URL, so the home
                        // screen can show them without another lookup; tabIndex 0 and an empty
                        // address are fixed.
                        Intent intent = new Intent(mContext, SomeOneHomeActivity.class);
                        intent.putExtra("userid", data.getUid());
                        intent.putExtra("tabIndex", 0);
                        intent.putExtra("userName", data.getNickName());
                        intent.putExtra("userImgUrl", data.getPortraitUrl());
                        intent.putExtra("userAddress", "");

                        mContext.startActivity(intent);
                    }
                });

                holder.buyinfoTxt.setText(data.getTitle());// 商品标题
                String feature = data.getFeature();
                // When there is no feature, the label is made INVISIBLE rather than GONE, so it
                // still keeps its space in the layout.
                if (feature != null && !feature.equals("")) {
                    holder.mTypeTextView.setVisibility(View.VISIBLE);
                    holder.mTypeTextView.setText(feature);
                } else {
                    holder.mTypeTextView.setVisibility(View.INVISIBLE);
                }

                holder.txt.setText(data.getContent());
                // 点击进入商品详情
                holder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In post mode isGoodDetail is passed as false. The goods-mode click
                        // handlers below leave this extra out.
                        Intent intent = new Intent(mContext, BuyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("good", data);
                        bundle.putBoolean("isGoodDetail", false);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                });
                // 点击图片列表同样打开商品详情
                holder.imgList.setClickEvent(new HorizontalListViewEx.ClickEvent() {
                    @Override
                    public void click() {
                        Intent intent = new Intent(mContext, BuyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("good", data);
                        bundle.putBoolean("isGoodDetail", false);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);

                    }
                });
                // A new image adapter is built on every bind from the bean's image list. Recycled
                // rows therefore always show the images of their current entry.
                holder.imgList.setAdapter(new ShowImageDetailAdapter(mContext, data.getImages()));
            } else if (type == GoodBean.TYPE_GOOD) {

                holder.commentText.setText(data3.getCommentsNum());
                holder.likeTxt.setText(data3.getPraisesNum());
                loadImg(data3.getImageUrl(), holder.img);

                // A final copy is taken because the anonymous listeners below can only capture
                // final or effectively final locals, and data3 is reassigned above.
                final GoodBean finalData1 = data3;
                holder.likeTxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ModelManager.getInstance().getCurUser() == null) {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            like(finalData1, v, position);
                        }
                    }
                });
                holder.commentText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        comment(finalData1);
                    }
                });

                holder.buyinfoTxt.setText(data3.getTitle());
                // The price string is shown after a yuan sign exactly as stored, with no
                // formatting.
                holder.buyinfoPrice.setText("￥" + data3.getPrice());
                holder.convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, BuyDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("good", finalData1);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }

                });

                //设置第二个view,没有就隐藏掉
                if (data2 != null) {
                    final GoodBean finalData2 = data2;
                    holder.commentText2.setText(data2.getCommentsNum());
                    holder.likeTxt2.setText(data2.getPraisesNum());
                    loadImg(data2.getImageUrl(), holder.img2);
                    holder.likeTxt2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ModelManager.getInstance().getCurUser() == null) {
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            } else {
                                // The like on the right cell passes the row's adapter position, so
                                // the refresh after a like redraws the whole pair.
                                like(finalData2, v, position);
                            }
                        }
                    });
                    holder.commentText2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            comment(finalData2);
                        }
                    });

                    holder.buyinfoTxt2.setText(data2.getTitle());
                    holder.buyinfoPrice2.setText("￥" + data2.getPrice());
                    holder.convertView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(mContext, BuyDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("good", finalData2);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }

                    });
                    holder.convertView2.setVisibility(View.VISIBLE);
                } else {
                    holder.convertView2.setVisibility(View.INVISIBLE);
                }

            }


        }
    }

    public void setViewContent(MainAdapter.ViewHolder holder) {
    }

    /**
     * Inflated without a parent, so the item's root layout parameters come from the inflated XML
     * alone and are not matched to the RecyclerView.
     */
    public View createItem() {
        return View.inflate(mContext, R.layout.fragment_circle_listview_item, null);
    }

    public View createBuyItem() {
        return View.inflate(mContext, R.layout.fragment_dy_listview_buyitem, null);
    }

    /**
     * The button is disabled before the network calls and enabled again only in the like callback.
     * This blocks double taps while a request is in flight.
     */
    private void like(final GoodBean data, final View v, final int position) {
        final PraiseHelper mPraiseHelper = new PraiseHelper(data);// 赞的处理类
        v.setEnabled(false);

        Animation mAnimation;
        // Scales the button from 1.0 to 1.4 around its own centre for 500 ms, as feedback while
        // the request runs.
        mAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(500);
        v.startAnimation(mAnimation);

        // 首先获取是否赞过
        mPraiseHelper.getPraiseResult(new PraiseHelper.PraiseResultLister() {
            @Override
            public void praiseResult(final boolean hasPraise) {
                // 赞
                mPraiseHelper.like(new PraiseHelper.PraiseLister() {
                    @Override
                    public void result(boolean islike, boolean praised) {
                        v.setEnabled(true);
                        if (islike) {
                            // A count that does not parse is treated as 0. For example, "12" with
                            // hasPraise true becomes "11"; with hasPraise false it becomes "13".
                            int count = 0;
                            try {
                                count = Integer.valueOf(data.getPraisesNum());
                            } catch (Exception e) {

                            }
                            if (hasPraise) {
                                count = count - 1;
                            } else {
                                count = count + 1;
                            }
                            data.setPraisesNum("" + count);
                            // Only this row is rebound, using the adapter position captured when
                            // the listener was set.
                            notifyItemChanged(position);
                        } else {
                            Toast.makeText(mContext, R.string.like_fail, 500).show();
                        }
                    }
                });

            }
        });

    }

    private void comment(final GoodBean data) {
        // Logged-out users are sent to LoginActivity and no dialog is shown.
        if (ModelManager.getInstance().getCurUser() == null) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            DialogHelper.showInputTextDialog(mContext, new DialogHelper.DialogLister() {
                @Override
                public void ok(String content) {
                    // Sends the comment text with the current user's id and the item owner's uid.
                    ServicerHelper.getInstance().commentGood(data, content, ModelManager.getInstance().getCurUserId(), data.getUid(), new ServicerHelper.NetResult() {
                        @Override
                        public void Result(ResponseEntity entity, BaseBean model,
                                           String resultStr, int errorCode) {
                            // The comment counts as posted only when there is no transport error,
                            // the response status is 0 and a model was parsed. Anything else shows
                            // the failure toast.
                            if (errorCode == 0 && entity.getStatus() == 0 && model != null) {
                                int count = 0;
                                try {
                                    count = Integer.valueOf(data.getCommentsNum());
                                } catch (Exception e) {

                                }
                                // As in like(), a non-numeric count starts from 0, so "" becomes
                                // "1".
                                count = count + 1;
                                data.setCommentsNum("" + count);
                                // Unlike like(), this rebinds every row instead of just the one
                                // that changed.
                                notifyDataSetChanged();
                            } else {

                                Toast.makeText(mContext, "评论失败", 1000).show();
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

    /**
     * 商品模式下每行显示两条数据，返回行数；否则返回数据条数
     *
     * @return
     */
    private int getCurrDataSize() {
        // In goods mode the size is the number of rows, not the number of beans.
        int size = mList.size();
        if (isLoadGoods) {
            size = getGoodDataItemSize();
        }
        return size;
    }

    /**
     * 商品模式下按每行两条计算的行数，否则为数据条数
     *
     * @return
     */
    private int getGoodDataItemSize() {
        int size = mList.size();
        if (isLoadGoods) {
            // Rounds up so that an odd item gets its own row: 4 items give 2 rows, and 5 items
            // give 3.
            return size % 2 == 0 ? size / 2 : size / 2 + 1;
        }
        return mList.size();
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, and one more for the header. For example, 5 goods with a
        // header give 3 + 2 = 5 rows.
        if (hasHead()) {
            return getCurrDataSize() + 2;
        } else {
            return getCurrDataSize() + 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Header and footer holders come from the base class. Every other type gets a
        // ShowDataViewHolder over the layout chosen by mode.
        if (viewType == TYPE_FOOTER || viewType == TYPE_HEADER) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View view = createItem();
            if (isLoadGoods) {
                view = createBuyItem();
            }
            holder = new ShowDataViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getDataSize() {
        // In post mode the data count is the layout manager's item count minus the footer and
        // header, so it follows what the RecyclerView last laid out rather than mList.
        int childCount = mRecyclerView.getLayoutManager().getItemCount();
        return isLoadGoods ? mList.size() : hasHead() ? childCount - 2 : childCount - 1;
    }

    /**
     * Holds the views for both row layouts. Fields ending in 2 belong to the right-hand cell of a
     * goods row, and the others serve the left cell or the single post.
     */
    public final class ShowDataViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView userName;

        public TextView buyinfoTxt;
        public TextView buyinfoPrice;

        public TextView likeTxt;
        public TextView commentText;
        public TextView txt;
        public TextView mTypeTextView;


        public TextView likeTxt2;
        public TextView commentText2;
        public TextView txt2;

        public TextView buyinfoTxt2;
        public TextView buyinfoPrice2;

        public TextView txt1;
        public HorizontalListViewEx imgList;
        public View imgListLiner;

        public View convertView;
        public View convertView2;

        public ImageView userImg;
        public ImageView img;
        public ImageView img2;
        public int position;

        public ShowDataViewHolder(View view) {
            super(view);
            imgListLiner = view.findViewById(R.id.imgListLiner);

            convertView = view.findViewById(R.id.convertView);
            convertView2 = view.findViewById(R.id.convertView2);
            userImg = (ImageView) view.findViewById(R.id.head);

            img = (ImageView) view.findViewById(R.id.img);
            img2 = (ImageView) view.findViewById(R.id.img2);

            time = (TextView) view.findViewById(R.id.time);
            userName = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            userName = (TextView) view.findViewById(R.id.name);

            buyinfoTxt = (TextView) view.findViewById(R.id.buyinfo_txt);
            buyinfoPrice = (TextView) view.findViewById(R.id.buyinfo_price);

            buyinfoTxt2 = (TextView) view.findViewById(R.id.buyinfo_txt2);
            buyinfoPrice2 = (TextView) view.findViewById(R.id.buyinfo_price2);

            likeTxt = (TextView) view.findViewById(R.id.buyinfo_like);
            txt = (TextView) view.findViewById(R.id.text);
            commentText = (TextView) view.findViewById(R.id.buyinfo_comment);

            likeTxt2 = (TextView) view.findViewById(R.id.buyinfo_like2);
            txt2 = (TextView) view.findViewById(R.id.text2);
            commentText2 = (TextView) view.findViewById(R.id.buyinfo_comment2);

            mTypeTextView = (TextView) view.findViewById(R.id.txt_buydetail_info);

            imgList = (HorizontalListViewEx) view.findViewById(R.id.imgList);
        }
    }
}
