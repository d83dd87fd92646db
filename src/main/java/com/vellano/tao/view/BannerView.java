/*
 * Shows a swipeable banner of ad images with a row of dot indicators and a caption, and opens a
 * detail screen with an ad's link when its image is tapped. setAdList or reLoadDatas build one
 * ImageView and one dot per ad, then install a pager adapter whose huge page count lets pages wrap
 * around through a modulo on the page index. With more than one ad, a background worker wakes
 * every 7 s and posts a page advance to the UI thread, skipped while the user has recently moved
 * the pager. The isStop flag and the myThread reference are shared between the UI thread and that
 * worker and decide when the worker ends; attaching and detaching the view restart and stop it.
 */
package com.vellano.tao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.image.ImageLoaderEx;
import com.vellano.tao.activity.RecommendDetailActivity;
import com.vellano.tao.module.model.AdBean;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout {
    private LinearLayout showinfo;
    private LinearLayout ll;
    private TextView tv;
    private ViewPager viewPager;
    private BannerAdapter adapter;
    private List<ImageView> imagelist;
    /**
     * Index of the dot that is currently enabled; onPageSelected disables it before enabling the
     * new one, so it is reset to 0 whenever the dots are rebuilt.
     */
    private int preEnablePosition = 0;
    /**
     * Current auto-advance worker; a worker keeps looping only while it is the thread stored here,
     * so nulling or replacing this retires an older worker. It is written on the UI thread and
     * read by the worker.
     */
    private volatile Thread myThread;
    private volatile boolean isStop = false;
    /**
     * Wall-clock time of the last page selection or scroll callback; the auto-advance skips a step
     * when less than 5 s have passed since then.
     */
    private long mPageChangeLastTime;
    private ArrayList<AdBean> adList;
    private ImageDownloader imageDownloader = null;
    private Context mContext;
    private ViewPagerTouchLister mViewPagerTouchLister;

    public BannerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BannerView(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        init();
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public interface BannerViewClick{
        void onClick(View view, AdBean ad);
    }

    public BannerViewClick mBannerViewClick;

    public void setBannerViewClick(BannerViewClick listener){
        mBannerViewClick = listener;
    }

    private void init(){
        imageDownloader = new ImageDownloader(mContext, 1000);
        LayoutInflater.from(getContext()).inflate(R.layout.view_banner, this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        showinfo = (LinearLayout) findViewById(R.id.showinfo);
        showinfo.setVisibility(View.INVISIBLE);
        ll = (LinearLayout) findViewById(R.id.ll_point_group);
        tv = (TextView) findViewById(R.id.tv_depict);
        imagelist = new ArrayList<ImageView>();
        // The banner stays hidden until loadDatas finds at least one ad.
        setVisibility(View.GONE);
    }

    public void setAdList(ArrayList<AdBean> list){
        adList = list;
        loadDatas();
    }

    /**
     * Stops the worker and installs an empty adapter before rebuilding, so the pager drops the
     * pages that hold the old image views before loadDatas clears the list they come from.
     */
    public void reLoadDatas(ArrayList<AdBean> list){
        adList = list;
        stop();
        adapter = new BannerAdapter();
        adapter.setCount(0);
        viewPager.setAdapter(adapter);
        loadDatas();
    }

    public interface ViewPagerTouchLister{
        void showRefresh(boolean show);
    }


    public void setViewPagerTouchLister(ViewPagerTouchLister listener){
        mViewPagerTouchLister = listener;
    }

    /**
     * Rebuilds images, dots and adapter from adList; adList must already be set, because its size
     * is read directly.
     */
    private void loadDatas() {

        imagelist.clear();
        ll.removeAllViews();
        preEnablePosition = 0;
        // Removing the old listener first means callbacks fired while the adapter is replaced
        // cannot index into the emptied dot row, and a single-ad banner keeps no listener.
        viewPager.setOnPageChangeListener(null);

        if (adList.size() == 0){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);

            for (final AdBean data : adList) {
                final ImageView iv = new ImageView(getContext());

                ImageLoaderEx.getInstance().loadImg(iv, data.getImageUrl());

                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagelist.add(iv);

                // Each listener captures its own ad, so a tap opens the detail screen with that
                // ad's link URL and the recommend string as title.
                iv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RecommendDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", data.getLinkUrl());

                        bundle.putString("tiitle", mContext.getString(R.string.recommend));

                        intent.putExtras(bundle);

                        mContext.startActivity(intent);

                    }
                });

                View view = new View(getContext());
                view.setBackgroundResource(R.drawable.point_background);
                // Dots are 15x15 px with 20 px left spacing; all start disabled and onPageSelected
                // enables the one for the ad on screen.
                LayoutParams params = new LayoutParams(15, 15);
                params.leftMargin = 20;
                view.setPadding(10, 10, 10, 10);
                view.setEnabled(false);
                view.setLayoutParams(params);
                ll.addView(view);
            }

            adapter = new BannerAdapter();
            // The near-endless count lets the pager keep scrolling forward, and positions map back
            // to ads by position % adList.size(); a single ad gets a count of 1, so it cannot be
            // swiped and never auto-advances.
            adapter.setCount(Integer.MAX_VALUE);

            if (adList.size() == 1){
                adapter.setCount(1);
            }
            viewPager.setAdapter(adapter);
            if (adList.size() != 1) {
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // With 3 ads, page 1073741824 gives 1073741824 % 3 = 1, the second ad.
                        int newPosition = position % adList.size();
                        tv.setText(adList.get(newPosition).getTitle());
                        ll.getChildAt(preEnablePosition).setEnabled(false);
                        ll.getChildAt(newPosition).setEnabled(true);
                        preEnablePosition = newPosition;
                        mPageChangeLastTime = System.currentTimeMillis();


                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        mPageChangeLastTime = System.currentTimeMillis();

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        mPageChangeLastTime = System.currentTimeMillis();


                    }
                });
                // Start in the middle so the banner can be swiped both ways
                int index = Integer.MAX_VALUE / 2;
                // Integer.MAX_VALUE / 2 is 1073741823, which maps to ad 0 with 3 ads but ad 1 with
                // 2 ads, so the first ad shown depends on the list size.
                viewPager.setCurrentItem(index);
                // start must clear isStop before autoBanner, or the new worker would fail its
                // first loop check and exit at once.
                start();
                autoBanner();
            }
        }
    }

    /**
     * Pager adapter that reuses the prebuilt image views instead of creating pages; its count is
     * set from outside by loadDatas and reLoadDatas.
     */
    class BannerAdapter extends PagerAdapter {
        int mCount;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays: with few ads another page holds it now. instantiateItem moves it.
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each ad has one view, so one that is on another page already is moved here.
            container.removeView(imagelist.get(position % imagelist.size()));
            container.addView(imagelist.get(position % imagelist.size()));
            return imagelist.get(position % imagelist.size());
        }


        @Override
        public int getCount() {
            return mCount;
        }

        public void setCount(int count) {
            this.mCount = count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so a page matches only its
            // own view.
            return view == object;
        }
    }

    /**
     * One advancing thread at a time per view, until stop(). It wakes every 7 s and posts the page
     * change to the UI thread.
     */
    private void autoBanner() {
        // A worker is created only when none is recorded, so repeated calls while one runs start
        // nothing new.
        if (myThread == null) {
            myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!isStop && myThread == Thread.currentThread()) {
                        // The sleep and post come before the loop condition is checked again, so a
                        // worker stopped during its sleep still posts one more advance when it
                        // wakes.
                        SystemClock.sleep(7 * 1000);
                        BannerView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                // The advance itself fires scroll callbacks that reset
                                // mPageChangeLastTime, but the next tick comes 7 s later, past the
                                // 5 s window, so steady rotation continues while only user
                                // movement delays it.
                                if (System.currentTimeMillis() - mPageChangeLastTime >= 5 * 1000) {
                                    try {
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                    }catch (Exception ex){

                                    }
                                }
                            }
                        });
                    }

                }
            });
            myThread.start();
        }
    }



    /**
     * The worker ends at its next loop check, and because the reference is cleared a later
     * autoBanner can create a fresh worker right away.
     */
    public void stop() {
        isStop = true;
        myThread = null;
    }

    /**
     * Only clears the flag; autoBanner is still needed to create a worker.
     */
    public void start() {
        isStop = false;
    }

    // Detached (scrolled off or its screen gone) it stops advancing; attached again it goes on.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matches loadDatas: empty or single-ad banners never auto-advance.
        if (adList != null && adList.size() > 1) {
            start();
            autoBanner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public ViewPager getPager() {
        return viewPager;
    }

}
