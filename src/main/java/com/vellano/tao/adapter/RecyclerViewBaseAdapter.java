/*
 * Abstract base for RecyclerView adapters that adds an optional banner header at position 0 and a
 * load-more footer at the last position. The base class creates and binds only the header and
 * footer. For other types onCreateViewHolder returns null and onBindViewHolder does nothing, so
 * subclasses must build and bind normal items and also give getItemCount and getDataSize. The
 * footer is drawn from mState: setState stores it and refreshes the last item, and
 * setLoadMoreResult works it out from list sizes. In the FAIL state, tapping the footer switches
 * to LOADENDING and asks the FailReLoadingLister to load again.
 */
package com.vellano.tao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellano.tao.view.BannerView;
import com.vellano.tao.view.RippleView;
import com.gogo.taojia.R;

public abstract class RecyclerViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states. Each value picks the text and spinner shown in handleFooterViewHolder.
     */
    public static final int SUCCESS = 2;
    public static final int FAIL = 1;
    public static final int LOADENDING = 0;
    public static final int LOADOVER = 3;
    /**
     * View types returned by getItemViewType. The footer is 0, which is also the value of an unset
     * int.
     */
    public final int TYPE_FOOTER = 0;
    public final int TYPE_NORMAL = 1;
    public final int TYPE_HEADER = 2;
    /**
     * When true, position 0 is taken by the banner header, so data rows shift down by one.
     */
    protected boolean mHasHead = false;

    public RecyclerViewBaseAdapter() {
        super();
    }

    protected BannerView adView;
    protected Context mContext;
    private FailReLoadingLister mLoadingLister;
    /**
     * Starts as SUCCESS, so the footer text stays as inflated until a load result arrives.
     */
    private int mState = SUCCESS;

    public void setFailReLoadingLister(FailReLoadingLister o) {
        mLoadingLister = o;
    }

    public boolean hasHead() {
        return mHasHead;
    }

    public void setHasHead(boolean hasHead) {
        this.mHasHead = hasHead;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_circle_listview_aditem,
                        parent,
                        false);
                vh = new HeaderViewHolder(view);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main_listviewitem_footer,
                        parent,
                        false);
                vh = new FooterViewHolder(view);
                break;
            default:
                vh = null;
        }
        return vh;
    }

    public void setState(int state) {
        this.mState = state;
        // Refreshes only the last position, where the footer sits, so it is rebound with the new
        // state.
        notifyItemChanged(getItemCount() - 1);
    }

    public abstract int getDataSize();

    public int getState() {
        return mState;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        Log.e("image",""+type);
        switch (type) {
            case TYPE_FOOTER:
                handleFooterViewHolder(holder, position);
                break;
            case TYPE_HEADER:
                handleHeaderViewHolder(holder, position);
                break;
            case TYPE_NORMAL:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 12 items and a header: position 0 is the header, 11 is the footer and 1 to
        // 10 are normal. Without a header, 0 to 10 are normal. The header test runs first, so a
        // single item with a header is a header and there is no footer.
        return mHasHead ? ((position == 0) ? TYPE_HEADER : ((position == getItemCount() - 1) ? TYPE_FOOTER
                : TYPE_NORMAL)) : ((position == getItemCount() - 1) ? TYPE_FOOTER : TYPE_NORMAL);
    }

    public void handleHeaderViewHolder(RecyclerView.ViewHolder hold, int position) {
        HeaderViewHolder holder = (HeaderViewHolder) hold;
        // Stores the bound banner so getHeader can return it. It stays null until a header has
        // been bound.
        adView = holder.adView;
    }

    public void handleFooterViewHolder(RecyclerView.ViewHolder hold, int position) {
        // Holders are recycled, so the listeners and visibility left by an earlier bind, such as
        // the FAIL click handler, are reset first. The layout's mainItem must be a RippleView for
        // this cast to succeed.
        FooterViewHolder holder = (FooterViewHolder) hold;
        ((RippleView) holder.mainItem).setOnRippleCompleteListener(null);
        holder.mainItem.setOnClickListener(null);
        holder.mainItem.setVisibility(View.VISIBLE);
        holder.showStatusTxt.setVisibility(View.VISIBLE);
        holder.showStatusImg.setVisibility(View.INVISIBLE);
        // The footer is at position 0 only when there is no header and it is the only item. It is
        // then hidden.
        if (position == 0) {
            holder.mainItem.setVisibility(View.INVISIBLE);
        } else {
            switch (mState) {
                // SUCCESS sets no text, so the text stays as the layout or an earlier bind left it.
                case SUCCESS:
                    Log.e("handleFooterViewHolder", "SUCESS");
                    break;
                case FAIL:
                    Log.e("handleFooterViewHolder", "FAIL");
                    holder.showStatusTxt.setText(R.string.loadfail);

                    holder.mainItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the state directly without a notify, so the footer keeps
                            // showing the fail text until it is next bound.
                            mState = LOADENDING;
                            if (mLoadingLister != null) {
                                mLoadingLister.loadding();
                            }
                        }
                    });
                    break;
                case LOADENDING:
                    Log.e("handleFooterViewHolder", "LOADENDING");
                    holder.showStatusTxt.setText(R.string.loading);
                    holder.showStatusImg.setVisibility(View.VISIBLE);
                    break;
                case LOADOVER:
                    Log.e("handleFooterViewHolder", "LOADOVER");
                    holder.showStatusTxt.setText(R.string.loadover);
                    break;
            }
        }
    }

    /**
     * The state is LOADOVER when the list didn't grow, grew by less than pageSize, or has fewer
     * than pageSize items in total. With size 20, currSize 30 and pageSize 20 it is LOADOVER;
     * with 20, 40 and 20 it stays SUCCESS.
     */
    public void setLoadMoreResult(final int size, final int currSize, final int pageSize) {
        // Each setState call refreshes the footer, so a LOADOVER result rebinds it twice: once as
        // SUCCESS and then as LOADOVER.
        setState(SUCCESS);
        if (size == currSize) {
            setState(LOADOVER);
        } else if (currSize - size < pageSize) {
            setState(LOADOVER);
        } else if (currSize < pageSize) {
            setState(LOADOVER);
        }
    }

    /**
     * 返回轮播图
     */
    public BannerView getHeader() {
        // Returns the banner from the last header bind, or null if no header has been bound.
        return adView;
    }

    public View createAdItem() {
        // Inflates the same layout as the header, but without a parent, using mContext.
        return View.inflate(mContext, R.layout.fragment_circle_listview_aditem, null);
    }

    /**
     * footer的ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public TextView showStatusTxt;
        public ImageView showStatusImg;
        public RelativeLayout mainItem;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mainItem = (RelativeLayout) itemView.findViewById(R.id.mainItem);
            showStatusTxt = (TextView) itemView.findViewById(R.id.showStatusTxt);
            showStatusImg = (ImageView) itemView.findViewById(R.id.showStatusImg);
        }
    }

    /**
     * header的ViewHolder
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public BannerView adView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            adView = (BannerView) itemView.findViewById(R.id.adView);
        }
    }

    /**
     * Callback that the footer calls when the user taps it in the FAIL state to try the load
     * again.
     */
    public interface FailReLoadingLister {
        public abstract void loadding();
    }
}
