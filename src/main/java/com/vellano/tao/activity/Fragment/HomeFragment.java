/*
 * Hosts a ViewPager with one HomeDetailFragment page per category, plus custom tab views with a
 * sliding indicator. init builds pages at once from the cached category list with loading turned
 * off, then initData runs from loadData when a session exists, or on SessionIDLoadSucess. initData
 * fetches the categories, puts an "all" entry with id "0" first, caches the list and rebuilds the
 * pages with loading on. loadHomeDetails rebuilds mFragments, mTabTexts, mTabImages and
 * mLastTabPosition; changeTabStyle and the page listener read them by position.
 */
package com.vellano.tao.activity.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Inject;
import com.vellano.tao.activity.SearchActivity;
import com.vellano.tao.adapter.FragmentCategoryAdapter;
import com.vellano.tao.base.BaseFragment;
import com.vellano.tao.manager.ActivitiesManager;
import com.vellano.tao.manager.CacheManager;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.RefreshModel;
import com.vellano.tao.module.model.SessionIDLoadSucess;
import com.vellano.tao.net.ServiceUtils;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

/**
 * The lint suppression covers the HomeFragment(boolean) constructor, which sets no arguments, so
 * its value is not restored on recreation.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment {

    private boolean mLloadGood = false;

    @InjectView
    AppBarLayout appBarLayout;

    @InjectView
    TabLayout tabs;

    @InjectView
    public ViewPager viewpager;

    EventBus mEventBus = EventBus.getDefault();
    private final String PAPER_SIZE = "5";

    ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Base tab text size in pixels, taken from the last tab view inflated; the selected tab is
     * drawn 2 px larger.
     */
    private float mTabTextSize = 0;

    /**
     * True until initData first runs, so loadData starts the category fetch at most once; the
     * session event can still start it again.
     */
    private boolean mLoadFirst = true;

    public HomeFragment() {

    }

    public HomeFragment(boolean loadGood) {

        mLloadGood = loadGood;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;

        View rootView = inflater.inflate(R.layout.activity_home, container, false);
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    /**
     * mLloadGood is kept in the Bundle too, and read back in onCreate.
     */
    public static HomeFragment newInstance(boolean loadGood) {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.mLloadGood = loadGood;
        args.putBoolean("mLloadGood", loadGood);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLloadGood = getArguments().getBoolean("mLloadGood");
        }
    }

    @InjectInit
    private void init() {
        // Colors are read before building tabs, because loadHomeDetails calls changeTabStyle,
        // which uses them.
        mTabSelectColor = getResources().getColor(R.color.tabtxt_select);
        mTabUnSelectColor = getResources().getColor(R.color.tabtxt_unselect);
        try {
            mEventBus.register(this);
        } catch (Exception e) {

        }
        // Pages built from the cache have loading turned off, so they show tabs at once but fetch
        // nothing; a null cache only clears the lists.
        loadHomeDetails(CacheManager.getInstance().getCategoryBeanCacheList(), true);
        ActivitiesManager.getInstance().addViewPager(viewpager);

    }
    private int mTabSize;

    private int mTabSelectColor;

    private int mTabUnSelectColor;

    @Override
    public void loadData() {
        // Only the first call can start a fetch, and only with a non-empty session id.
        if (mLoadFirst) {
            String sessionId = ServiceUtils.getsSessionId();
            if (sessionId != null && !"".equals(sessionId)) {
                initData();
            }
        }
    }

    public void onEventMainThread(SessionIDLoadSucess sendEntity) {
        initData();
    }

    private void initData() {
        mLoadFirst = false;

        if (viewpager != null) {
            // Set before the fetch, so pages built from either the cache or the response restyle
            // tabs on selection; position must index mFragments, and every entry there is a
            // HomeDetailFragment.
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    changeTabStyle(position);

                    HomeDetailFragment fragment = (HomeDetailFragment)mFragments.get(position);
                    fragment.loadData();

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }

        ModelManager.getInstance().getCategorys(new ServicerHelper.NetResultList() {

            @Override
            public void Result(ResponseEntity entity, ArrayList<BaseBean> list, String resultStr,
                    int errorCode) {

                // Skipped when the response has no list or the fragment is detached, since
                // getString needs an attached context.
                if (list != null && HomeFragment.this.getActivity() != null) {
                    ArrayList<CategoryBean> cateList = new ArrayList<CategoryBean>();
                    CategoryBean allCategoryBean = new CategoryBean();
                    // The synthetic "all" entry always takes index 0, so it becomes the page that
                    // can carry the ad header.
                    allCategoryBean.setCategoryId("0");
                    allCategoryBean.setCategoryName(getString(R.string.all));
                    cateList.add(allCategoryBean);
                    for (int i = 0; i < list.size(); i++) {
                        cateList.add((CategoryBean)list.get(i));
                    }
                    CacheManager.getInstance().setCategoryBeanCacheList(cateList);
                    loadHomeDetails(cateList, false);
                }
            }
        });
    }

    /**
     * Synchronized because it is called from init and from the network callback; it resets every
     * piece of tab state so that indexes match the new category list.
     */
    private synchronized void loadHomeDetails(ArrayList<CategoryBean> cateList, boolean loadCache) {
        mFragments.clear();
        mTabTexts.clear();
        mTabImages.clear();
        // With -1 the first changeTabStyle call after a rebuild shows the indicator without
        // sliding it.
        mLastTabPosition = -1;
        if (cateList != null) {
            ArrayList<String> categoryName = new ArrayList<>();
            HomeDetailFragment firstHomeDetailFragment = null;
            for (int i = 0; i < cateList.size(); i++) {

                CategoryBean bean = cateList.get(i);
                categoryName.add(bean.getCategoryName());
                HomeDetailFragment homeDetail = null;

                // Only the first page can have a header, and only for non-goods mode: mLloadGood
                // false gives the first page hasHead true and every other page false.
                if (i == 0) {
                    homeDetail = HomeDetailFragment.newInstance(mLloadGood, bean.getCategoryId(),
                            appBarLayout, !mLloadGood);
                    firstHomeDetailFragment = homeDetail;
                } else {
                    homeDetail = HomeDetailFragment.newInstance(mLloadGood, bean.getCategoryId(),
                            appBarLayout, false);
                }
                // true for pages built from the cache, false for pages built from the network
                // response.
                homeDetail.setLoadCache(loadCache);

                mFragments.add(homeDetail);
            }

            FragmentCategoryAdapter adapter = new FragmentCategoryAdapter(getChildFragmentManager(),
                    mFragments, categoryName);
            viewpager.setAdapter(adapter);
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Keeps every page alive, e.g. 8 categories give a limit of 8, so each page keeps its
            // list and loaded state while the user swipes.
            viewpager.setOffscreenPageLimit(mFragments.size());
            // Creates one tab per adapter page; addTabItem below relies on a tab existing at each
            // index to set its custom view.
            tabs.setupWithViewPager(viewpager);

            for (int i = 0; i < cateList.size(); i++) {

                CategoryBean bean = cateList.get(i);
                addTabItem(bean.getCategoryName(), i);
            }
            viewpager.setCurrentItem(0);
            changeTabStyle(0);
            if (firstHomeDetailFragment != null) {
                // HomeDetailFragment.loadData reloads only when its adapter exists and its list is
                // non-empty, so a freshly built first page does nothing here and loads from its
                // own init.
                firstHomeDetailFragment.loadData();
            }

        }
    }

    ArrayList<TextView> mTabTexts = new ArrayList<TextView>();
    ArrayList<ImageView> mTabImages = new ArrayList<ImageView>();
    private int mLastTabPosition = -1;

    /**
     * Views are added in tab order, so mTabTexts and mTabImages stay indexed by tab position.
     */
    private void addTabItem(String name, final int postion) {
        final View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tab_item, null);
        TextView textView = (TextView)v.findViewById(R.id.txt);
        textView.setText(name);
        ImageView select = (ImageView)v.findViewById(R.id.select);
        mTabTextSize = textView.getTextSize();

        tabs.getTabAt(postion).setCustomView(v);
        mTabTexts.add(textView);
        mTabImages.add(select);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the tab that is already current does nothing.
                if (viewpager.getCurrentItem() != postion) {
                    viewpager.setCurrentItem(postion);
                    tabs.getTabAt(postion).select();
                }

            }
        });

    }

    /**
     * Selects one tab and resets all others; getLocationInWindow puts the x coordinate in index 0,
     * so the indicator starts at lastY − currY and slides to 0, e.g. previous at 300 and current
     * at 100 starts it 200 px to the right.
     */
    private void changeTabStyle(int position) {


        for (int j = 0; j < mTabTexts.size(); j++) {
            if (j == position) {
                mTabImages.get(j).setVisibility(View.VISIBLE);
                int[] location = new int[2];
                mTabImages.get(j).getLocationInWindow(location);
                int currY = location[0];
                mTabTexts.get(j).setTextColor(mTabSelectColor);
                mTabTexts.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize + 2);

                if (mLastTabPosition != -1 && mLastTabPosition != position) {
                    int[] lastLocations = new int[2];
                    mTabImages.get(mLastTabPosition).getLocationInWindow(lastLocations);

                    int lastY = lastLocations[0];
                    // slide the indicator from the previous tab to the selected one
                    AnimatorSet setOut = new AnimatorSet();
                    ObjectAnimator animatorOut1 = ObjectAnimator.ofFloat(mTabImages.get(j),
                            "translationX", lastY - currY, 0f);
                    setOut.playTogether(animatorOut1);
                    setOut.setDuration(250);
                    setOut.start();
                }

            } else {
                mTabImages.get(j).setVisibility(View.INVISIBLE);
                mTabTexts.get(j).setTextColor(mTabUnSelectColor);
                mTabTexts.get(j).setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
            }
        }
    
        // Saved only after the loop, so the next call slides the indicator from this tab.
        mLastTabPosition = position;
    }

    public void onEventMainThread(RefreshModel sendEntity) {
    }

    /**
     * Registers click as the OnClick handler for the view with id main_search, which opens
     * SearchActivity.
     */
    @InjectMethod(@InjectListener(ids = {
        R.id.main_search
    }, listeners = {
        OnClick.class
    }))
    private void click(View view) {
        switch (view.getId()) {
            case R.id.main_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
