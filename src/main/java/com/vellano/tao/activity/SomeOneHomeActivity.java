/*
 * Profile page of another user, filled from Intent extras. It shows two HomeDetailFragment pages
 * for mUserId in a ViewPager linked to a TabLayout. Each tab uses a custom view of text plus an
 * indicator image, and these are kept in the parallel lists mTabTexts and mTabImages, indexed by
 * tab position. changeTabStyle keeps exactly one indicator visible and slides it over from the
 * previously selected tab. The AppBarLayout offset callback swaps the title text and back icon as
 * the header collapses, and the avatar bitmap, once loaded, is blurred into the title background.
 */
package com.vellano.tao.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.image.DisplayerLister;
import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.activity.Fragment.HomeDetailFragment;
import com.vellano.tao.adapter.FragmentCategoryAdapter;
import com.vellano.tao.util.FastBlur;
import com.vellano.tao.view.MyViewPager;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_someone_home)
public class SomeOneHomeActivity extends FragmentActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Holder for the injected views; the InjectAll binding also routes their clicks to click().
     */
    class Views {
        ImageView   userImg, back,tittlebg;
        TextView    userName, userAddress, tittletxt;
        MyViewPager viewpager;
        AppBarLayout appBarLayout;
        TabLayout   tabs;
    }

    @InjectAll(@InjectBinder(method = "click", listeners = { OnClick.class }))
    Views                           v;
    ArrayList<Fragment>             mFragments     = new ArrayList<Fragment>();
    private ImageDownloader         imageDownloader     = null;
    /**
     * Filled in tab order by addTabItem, so index j here and in mTabImages both belong to tab j.
     */
    ArrayList<TextView>             mTabTexts      = new ArrayList<>();
    ArrayList<ImageView>            mTabImages     = new ArrayList<>();
    /**
     * -1 means no tab has been styled yet, which suppresses the slide animation on the first call.
     */
    private int                     mLastTabPosition = -1;

    private int                     mTabSelectColor;
    private int                     mTabUnSelectColor;
    private String                  mUserId;
    private int                     tabIndex;

    /**
     * A null or empty URL skips loading entirely, leaving the title background unblurred.
     */
    public void download(ImageView imgView, String url) {
        if (url != null && !"".equals(url)) {
            imageDownloader.loadImage(url, imgView, new DisplayerLister() {
                @Override
                public void finishLoader(Bitmap bitmap, ImageView imageView) {
					// Any blur failure, including OutOfMemoryError and UnsatisfiedLinkError, is
					// swallowed and leaves the title background unchanged.
					try{
                        FastBlur.blur(SomeOneHomeActivity.this, bitmap, v.tittlebg);
                    }catch(OutOfMemoryError err){
                    	
					}catch(Exception e){
						
					}catch(UnsatisfiedLinkError e){
						
					}
                    
                }
            });
        }
    }

    @InjectInit
    private void init() {
        String userName = "", userImgUrl = "", userAddress = "";
        Intent intent = this.getIntent();
        v.appBarLayout.addOnOffsetChangedListener(this);
        imageDownloader = new ImageDownloader(this, 0);
        // Without an intent the strings keep their empty defaults and tabIndex stays 0.
        if (intent != null) {
            userName = intent.getStringExtra("userName");
            userImgUrl = intent.getStringExtra("userImgUrl");
            userAddress = intent.getStringExtra("userAddress");
            mUserId = intent.getStringExtra("userid");
            tabIndex = intent.getIntExtra("tabIndex", 0);
        }
        download(v.userImg, userImgUrl);
        v.userName.setText(userName);
        v.tittletxt.setText(userName + getString(R.string.someonehome));
        v.userAddress.setText(userAddress);
        ArrayList<String> categoryName = new ArrayList<String>();
        categoryName.add(getString(R.string.title_dy));
        categoryName.add(getString(R.string.title_good));
        // The two pages differ only in the first argument, and their order must match categoryName
        // so titles line up with pages.
        mFragments.add(HomeDetailFragment.newInstance(false, "", mUserId, v.appBarLayout, false));
        mFragments.add(HomeDetailFragment.newInstance(true, "", mUserId,v.appBarLayout, false));
        FragmentCategoryAdapter adapter = new FragmentCategoryAdapter(getSupportFragmentManager(), mFragments, categoryName);
        v.viewpager.setAdapter(adapter);
        v.tabs.setTabMode(TabLayout.MODE_FIXED);
        // A limit equal to the page count keeps both pages alive, so switching tabs does not
        // rebuild them.
        v.viewpager.setOffscreenPageLimit(mFragments.size());
        v.tabs.setupWithViewPager(v.viewpager);
        v.tabs.setTabsFromPagerAdapter(adapter);
        mTabSelectColor = getResources().getColor(R.color.tabtxt_select);
        mTabUnSelectColor = getResources().getColor(R.color.tabtxt_unselect);
        // Must run after setupWithViewPager and setTabsFromPagerAdapter, because addTabItem calls
        // getTabAt(position) and needs those tabs to exist.
        for (int i = 0; i < categoryName.size(); i++) {
            addTabItem(categoryName.get(i), i);
        }
        v.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabStyle(position);
            }
        });
        v.viewpager.setCurrentItem(tabIndex);
        // Called explicitly because setCurrentItem onto the page already shown, such as tabIndex
        // 0, fires no onPageSelected.
        changeTabStyle(tabIndex);
    }

    /**
     * description: 点击tab切换tab文字和底部线颜色
     */
    private void changeTabStyle(int position) {
        for (int j = 0; j < mTabTexts.size(); j++) {
            if (j == position) {
                mTabImages.get(j).setVisibility(View.VISIBLE);
                mTabTexts.get(j).setTextColor(mTabSelectColor);
                int[] locationsNew = new int[2];
                mTabImages.get(j).getLocationInWindow(locationsNew);
                // Despite the Y in the name, index 0 of getLocationInWindow is the horizontal
                // position, which is what the translationX animation needs.
                int newY = locationsNew[0];
                // Animates only on a real change of tab; the first call (last position -1) and a
                // repeat selection just set colours and visibility.
                if (mLastTabPosition != -1 && mLastTabPosition != position) {
                    int[] locationsOld = new int[2];
                    mTabImages.get(mLastTabPosition).getLocationInWindow(locationsOld);
                    int oldY = locationsOld[0];
                    AnimatorSet setOut = new AnimatorSet();
                    // The new indicator starts displaced to where the old one was and slides home.
                    // Example: old indicator at x=40 and new at x=400 gives translationX from -360
                    // to 0 over 250 ms.
                    ObjectAnimator animatorOut1 = ObjectAnimator.ofFloat(mTabImages.get(j), "translationX", oldY - newY, 0);
                    setOut.playTogether(animatorOut1);
                    setOut.setDuration(250);
                    setOut.start();
                }
            } else {
                mTabImages.get(j).setVisibility(View.INVISIBLE);
                mTabTexts.get(j).setTextColor(mTabUnSelectColor);
            }
        }
        mLastTabPosition = position;
    }
    private void addTabItem(String mTabText, final int postion) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_tab_item, null);
        final TextView textView = (TextView) view.findViewById(R.id.txt);
        textView.setText(mTabText);
        final ImageView select = (ImageView) view.findViewById(R.id.select);
        v.tabs.getTabAt(postion).setCustomView(view);
        select.setVisibility(View.INVISIBLE);
        mTabTexts.add(textView);
        mTabImages.add(select);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on the tab already shown are ignored; otherwise both the pager and the tab
                // are moved to this position.
                if (SomeOneHomeActivity.this.v.viewpager.getCurrentItem() != postion) {
                    SomeOneHomeActivity.this.v.viewpager.setCurrentItem(postion);
                    SomeOneHomeActivity.this.v.tabs.getTabAt(postion).select();
                }
            }
        });
    }

    private void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// verticalOffset is 0 when fully expanded and grows negative as the bar collapses.
		// Example: bar height 600 and title height 120 match at offset -480, showing the title and
		// the top_back icon; any other offset hides the title and uses the white icon.
		if(v.tittletxt.getHeight() - verticalOffset==appBarLayout.getHeight()){
			v.tittletxt.setVisibility(View.VISIBLE);
			v.back.setImageResource(R.drawable.top_back);
		}else
		{
			v.tittletxt.setVisibility(View.INVISIBLE);
			v.back.setImageResource(R.drawable.icon_back_white);
		}
		Log.e("onOffsetChanged",""+verticalOffset+","+appBarLayout.getHeight()+","+ v.tittletxt.getHeight());
	}
}
