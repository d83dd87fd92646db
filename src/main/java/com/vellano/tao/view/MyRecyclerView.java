/*
 * Extends RecyclerView to ask a listener for the next page of data when the user scrolls down near
 * the end of a list that holds at least one full page. It drives a footer state on a
 * RecyclerViewBaseAdapter recorded in setAdapter: LOADENDING while a page is requested, LOADOVER
 * when no more data exists, and SUCCESS or FAIL after a load. Callers report progress through
 * setLoadingMore, setLoadOver, loadSuccess and loadFail. The scroll listener reads these flags and
 * the adapter state before it requests a page.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.vellano.tao.adapter.RecyclerViewBaseAdapter;

public class MyRecyclerView extends RecyclerView{

    /**
     * Page size, and also the minimum data size before paging starts, so a first page shorter than
     * 15 items never triggers a load.
     */
    public final int LOAD_PAPERSIZE = 15;
    private RecyclerViewBaseAdapter mRecyclerViewBaseAdapter;
    private boolean isLoadingMore;
    private boolean isLoadOver;
    private LoadingMoreLister mLoadingMoreLister;

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Only this adapter type is recorded for footer state and data size; other adapter types
        // are set without updating the field.
        if (adapter instanceof RecyclerViewBaseAdapter){
            mRecyclerViewBaseAdapter = (RecyclerViewBaseAdapter) adapter;
        }
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.isLoadingMore = isLoadingMore;
        // Only true changes the footer; false just clears the flag.
        if (mRecyclerViewBaseAdapter != null && isLoadingMore){
            mRecyclerViewBaseAdapter.setState(RecyclerViewBaseAdapter.LOADENDING);
        }
    }

    public void loadSuccess(){
        // The footer changes only once isLoadOver is set; otherwise the call does nothing. It then
        // needs a recorded adapter, as the field is used without a null check.
        if (isLoadOver){
            mRecyclerViewBaseAdapter.setState(RecyclerViewBaseAdapter.SUCCESS);
        }

    }

    public void loadFail(){
        if (isLoadOver){
            mRecyclerViewBaseAdapter.setState(RecyclerViewBaseAdapter.FAIL);
        }
    }

    public boolean isLoadOver() {
        return isLoadOver;
    }

    public void setLoadOver(boolean isLoadOver) {
        this.isLoadOver = isLoadOver;
        if (mRecyclerViewBaseAdapter != null && isLoadOver){
            mRecyclerViewBaseAdapter.setState(RecyclerViewBaseAdapter.LOADOVER);
        }
    }

    public void setLoadingMoreLister(LoadingMoreLister listener){
        mLoadingMoreLister = listener;
    }

    public interface LoadingMoreLister{
        void loadMore(int paperIndex, int paperSize);
    }

    private void init(){
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager mLayoutManager = getLayoutManager();
                int lastVisibleItem=0;
                if (mLayoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager manager = (LinearLayoutManager)mLayoutManager;
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }else if (mLayoutManager instanceof GridLayoutManager){
                    GridLayoutManager manager = (GridLayoutManager)mLayoutManager;
                    lastVisibleItem = manager.findLastVisibleItemPosition();
                }

                super.onScrolled(recyclerView, dx, dy);

                // Index of the last item: 20 items give 19, so a load triggers once position 15 or
                // later is visible.
                int totalItemCount = getLayoutManager().getItemCount()-1;

                int datasize = mRecyclerViewBaseAdapter != null ? mRecyclerViewBaseAdapter.getDataSize() : 0;

                // Near the end of a full page: request the next page
                if (datasize >= LOAD_PAPERSIZE && lastVisibleItem >= totalItemCount -4 && dy > 0 && !isLoadingMore && !isLoadOver){
                    if (mRecyclerViewBaseAdapter != null){
                        // onScrolled fires many times per gesture, and isLoadingMore is only set
                        // by callers, so the footer state is what stops a second request while one
                        // is pending or after the end is reached.
                        int state = mRecyclerViewBaseAdapter.getState();
                        if (state == RecyclerViewBaseAdapter.LOADOVER || state == RecyclerViewBaseAdapter.LOADENDING){
                            return;
                        }
                        // The request is marked pending before the listener is notified, so later
                        // scroll events return early until the caller changes the state.
                        mRecyclerViewBaseAdapter.setState(RecyclerViewBaseAdapter.LOADENDING);
                    }
                    if (mLoadingMoreLister != null){
                        mLoadingMoreLister.loadMore(getLoadNextPaperIndex(), LOAD_PAPERSIZE);
                    }


                }

            }
        });

    }

    /**
     * Gives the next 1-based page from the data size: 30 items give 30/15+1 = 3, while 20 items
     * give 2, the same as 15 items. Needs a recorded adapter.
     */
    public int getLoadNextPaperIndex(){
        int totalItemCount = mRecyclerViewBaseAdapter.getDataSize();
        return totalItemCount/LOAD_PAPERSIZE+1;
    }
}
