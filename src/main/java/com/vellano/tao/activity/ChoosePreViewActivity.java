/*
 * Pages through the PhotoBean list passed as "photos", starting at "index", and lets the user
 * toggle each page in or out of the selection under the same nine-photo limit. The title shows the
 * current page over the total, and the right title-bar icon shows whether the current page is
 * checked. The back key and tv_back return the selection with RESULT_CANCELED. btn_confirm returns
 * it with RESULT_OK, first adding the current page if nothing is selected. Both results put the
 * bean list under "photos" for the caller.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.image.ImageLoaderEx;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.PhotoBean;
import com.vellano.tao.util.Utils;
import com.vellano.tao.view.MyViewPager;
import com.gogo.taojia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.activity_choose_preview, parent = R.id.layout_common)
public class ChoosePreViewActivity extends CommonActivity {
    
    /**
     * Same cap as the grid screen; together with nHasSelCount it sets how many more photos may be
     * chosen.
     */
    final int MOST_PHOTO_COUNT = 9;
    
    @InjectView
    MyViewPager view_pager;
    
    @InjectView
    Button btn_confirm;
    
    /**
     * @Fields mList : 所有的图片地址
     */
    private List<PhotoBean> mList = new ArrayList<PhotoBean>();
    /**
     * @Fields mSelList : 选中的图片
     */
    private List<PhotoBean> mSelList = new ArrayList<PhotoBean>();
    /**
     * @Fields adapter :  ViewPager的适配器
     */
    private PreViewPagerAdapter adapter = null;
    /**
     * @Fields index : 当前选择的图片
     */
    private int index = 0;
    
    /**
     * @Fields nHasSelCount : 此次动态已经添加过的图片 
     */
    int nHasSelCount = 0;
    
    
    ImageDownloader mImageDownloader = null;
    
    @InjectInit
    private void init() {
        // Sized to the full screen width.
        mImageDownloader = new ImageDownloader(this ,  Utils.getScreenWidth(this));
        
        // Missing extras default to page 0 and to no photos already attached.
        index = getIntent().getIntExtra("index", 0);
        nHasSelCount = getIntent().getIntExtra("selcount", 0);
        List<PhotoBean> photoslist = (List<PhotoBean>)getIntent().getSerializableExtra("photos");
        // Null list extras leave mList and mSelList empty.
        if (photoslist != null) {
            mList.addAll(photoslist);
        }
        
        List<PhotoBean> selphotoslist = (List<PhotoBean>)getIntent().getSerializableExtra("selphotos");
        if (selphotoslist != null) {
            mSelList.addAll(selphotoslist);
        }
        setLeftTextAndDrawable(getString(R.string.choose_photo_back), getResources().getDrawable(R.drawable.top_back));
        // The title is 1-based, e.g. index 2 of 10 shows "3/10"; an empty list gets an empty
        // title.
        if (mList.size() > 0) {
            setTitle((index + 1) + "/" + mList.size());
        } else {
            setTitle("");
        }

        if (mSelList.size() > 0) {
            btn_confirm.setText(getString(R.string.choose_photo_confirm) + "(" + mSelList.size()+ ")");
        } else {
            btn_confirm.setText(getString(R.string.choose_photo_confirm));
        }

        adapter = new PreViewPagerAdapter();
        view_pager.setAdapter(adapter);
        // The page listener is attached after this jump. The right icon for the first page is set
        // instead by getView, when it builds the page whose position equals index.
        view_pager.setCurrentItem(index);
        
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // index moves one step toward the selected page rather than being set to position.
                if (position > index) {
                    index++;
                } else if (position < index) {
                    index--;
                }
                // After the step, the title and right icon follow the bean at index.
                setTitle((index + 1) + "/" + mList.size());
                PhotoBean info = mList.get(index);

                if (info.isCheck()) {
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_select));
                } else {
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_unselect));
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; held-key repeats fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(ChoosePreViewActivity.this, ChoosePhotosActivity.class);
            intent.putExtra("photos", (Serializable)mSelList);
            // Here RESULT_CANCELED means a return with edits, and the caller handles it by
            // re-applying the returned selection.
            setResult(RESULT_CANCELED, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @InjectMethod({
            @InjectListener(ids = {
                    R.id.tv_back, R.id.btn_confirm, R.id.tv_go
            }, listeners = OnClick.class)
    })
    private void click(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            Intent intent = new Intent(ChoosePreViewActivity.this, ChoosePhotosActivity.class);
            intent.putExtra("photos", (Serializable)mSelList);
            setResult(RESULT_CANCELED, intent);
            finish();
            break;
        case R.id.btn_confirm:
            // 点击完成按钮
            if (mSelList.size() <= 0) {
                PhotoBean bean = mList.get(index);
                mSelList.add(bean);
            }
            Intent i = new Intent(ChoosePreViewActivity.this, ChoosePhotosActivity.class);
            i.putExtra("photos", (Serializable)mSelList);
            setResult(RESULT_OK, i);
            finish();
            break;
        case R.id.tv_go:
            // tv_go toggles the selection of the page at index.
            PhotoBean info = mList.get(index);
            // Only adding is blocked at the limit. With nHasSelCount 0 and nine selected, checking
            // a tenth shows the toast, and break skips the label update.
            if ((mSelList.size() >= (MOST_PHOTO_COUNT - nHasSelCount)) && !info.isCheck()) {
                Toast.makeText(this, "您最多只能选择" + (MOST_PHOTO_COUNT - nHasSelCount) + "张", Toast.LENGTH_SHORT).show();
                break;
            } else {
                if (info.isCheck()) {
                    info.setIsCheck(false);
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_unselect));
                    // Removal matches by getId rather than by object, then breaks right after
                    // remove so the loop does not go on over the changed list.
                    for (PhotoBean photos:mSelList) {
                        if (photos.getId() == info.getId()) {
                            mSelList.remove(photos);
                            break;
                        }
                    }
                } else {
                    info.setIsCheck(true);
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_select));
                    mSelList.add(info);
                }
            }

            if (mSelList.size() > 0) {
                btn_confirm.setText(getString(R.string.choose_photo_confirm) + "(" + mSelList.size() + ")");
            } else {
                btn_confirm.setText(getString(R.string.choose_photo_confirm));
            }
            break;
        }

    }

    /**
     * Builds one inflated page per position with no view reuse; destroyItem removes it from the
     * container again.
     */
    class PreViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A null convertView is passed, so getView inflates a fresh page each time.
            view = getView(position, view, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(container.getContext()).inflate(
                        R.layout.activity_choose_preview_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            PhotoBean info = mList.get(position);
            ImageLoaderEx.getInstance().loadImg(viewHolder.image, "file://" + info.getPath());
            // Only the page equal to index updates the right icon, because the pager also builds
            // neighbouring pages.
            if (info.isCheck()) {
                if (position == index) {
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_select));
                }
            } else {
                if (position == index) {
                    setRightTextAndDrawable("",  getResources().getDrawable(R.drawable.icon_top_photo_unselect));
                }
            }
            return convertView;
        }
    }

    /**
     * Views of one preview page, found once and kept as the view's tag.
     */
    class ViewHolder {
        ImageView image;

        ProgressBar progress;

        ViewHolder(View view) {
            progress = (ProgressBar)view.findViewById(R.id.progress);
            image = (ImageView)view.findViewById(R.id.iv_photo);
        }
    }
}
