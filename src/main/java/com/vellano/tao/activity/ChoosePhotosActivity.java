/*
 * Lets the user pick device photos from a grid, up to nine minus the number given in the
 * "selcount" extra, and returns their file paths. init shows a progress panel and starts
 * ShowPhotoTask, which fills mPhotoList on a worker thread; onPostExecute then reveals the grid.
 * Checkbox taps in ShowPhotoAdapter add beans to mSelList or remove them. Tapping a thumbnail or
 * the preview text opens ChoosePreViewActivity. A RESULT_OK from the preview ends this screen with
 * the paths, while a RESULT_CANCELED brings back the edited selection, whose check flags are
 * re-applied to mPhotoList by each bean's stored position.
 */
package com.vellano.tao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.image.ImageDownloader;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.vellano.tao.module.model.PhotoBean;
import com.vellano.tao.util.PhotoUtils;
import com.vellano.tao.util.Utils;
import com.vellano.tao.view.MyNoSBGridView;
import com.gogo.taojia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@InjectLayer(value = R.layout.activity_choosephotos, parent = R.id.layout_common)
public class ChoosePhotosActivity extends CommonActivity {

    /**
     * Upper bound on photos per post. The number still selectable here is this value minus
     * nHasSelCount, e.g. 9 - 3 = 6 when three are already attached.
     */
    final int MOST_PHOTO_COUNT = 9;
    
    @InjectView
    MyNoSBGridView grid_photo;

    @InjectView
    TextView tv_preview;
    
    @InjectView
    TextView tv_amount;

    @InjectView
    Button btn_confirm;

    @InjectView
    LinearLayout layout_progress;

    @InjectView
    ScrollView scroll_photo;

    /**
     * @Fields mPhotoList : 手机上所有的照片
     */
    private List<PhotoBean> mPhotoList = new ArrayList<PhotoBean>();
    /**
     * Created in init before the load task starts, so onPostExecute can call notifyDataSetChanged
     * on it.
     */
    ShowPhotoAdapter adapter = null;
    /**
     * Checked beans in tap order. When filled from the grid it holds the same PhotoBean objects as
     * mPhotoList; after a return from preview it holds the bean list read from the result intent.
     */
    List<PhotoBean> mSelList = new ArrayList<PhotoBean>();

    /**
     * @Fields nHasSelCount : 此次动态已经添加过的图片
     */
    int nHasSelCount = 0;

    @InjectInit
    private void init() {

        setTitle(getString(R.string.choose_photo_title));

        setLeftTextAndDrawable("", getResources().getDrawable(R.drawable.top_back));
        setRightVisiable(false);
        // Defaults to 0 when the caller passes nothing, which allows the full nine.
        nHasSelCount = getIntent().getIntExtra("selcount", 0);
        
        adapter = new ShowPhotoAdapter(this);
        grid_photo.setAdapter(adapter);
        // Starts in the loading state; the grid stays hidden until the task reports back.
        updateUI(false);
        
        // Loading runs once per init, and results appear only after onPostExecute calls
        // updateUI(true).
        new ShowPhotoTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * @Title: updateUI
     * @Description: 更新UI界面
     */
    public void updateUI(boolean bLoaded) {
        
        // false shows the progress panel and hides the grid; true swaps them and writes the total
        // of loaded photos into tv_amount, using 0 when the list is null.
        if (!bLoaded) {
            layout_progress.setVisibility(View.VISIBLE);
            scroll_photo.setVisibility(View.GONE);
        } else {
            layout_progress.setVisibility(View.GONE);
            scroll_photo.setVisibility(View.VISIBLE);
            if (mPhotoList == null) {
                tv_amount.setText("共0张照片");
            } else {
                tv_amount.setText("共" + mPhotoList.size() + "张照片");
            }
        }
        
    }

    // ====================================private methods====================================//
    @InjectMethod({
            @InjectListener(ids = {
                    R.id.btn_confirm, R.id.tv_preview, R.id.tv_go
            }, listeners = OnClick.class)
    })
    private void click(View view) {
        switch (view.getId()) {
        // With nothing selected it finishes without setResult, so the caller gets RESULT_CANCELED
        // and no data.
        case R.id.btn_confirm:
            // 点击完成按钮
            if (mSelList.size() > 0) {
                
                Intent i = new Intent(ChoosePhotosActivity.this, NewBaseActivity.class);
                List<String> paths = new ArrayList<String>();
                for (PhotoBean bean : mSelList) {
                    paths.add(bean.getPath());
                }
                // Paths go out in mSelList order as a string ArrayList under "photos"; the cast
                // holds because paths is built as an ArrayList just above.
                i.putStringArrayListExtra("photos", (ArrayList<String>)paths);
                setResult(RESULT_OK, i);
            }
            finish();
            break;
        case R.id.tv_preview:
            // 点击预览
            if (mSelList.size() > 0) {
                // The selection is passed as both the full list and the selected list, so the
                // pager pages only through chosen photos, starting at 0 since no "index" extra is
                // set.
                Intent intent = new Intent(ChoosePhotosActivity.this, ChoosePreViewActivity.class);
                intent.putExtra("photos", (Serializable)mSelList);
                intent.putExtra("selphotos", (Serializable)mSelList);
                intent.putExtra("selcount", nHasSelCount);
                // Request code 0 is never checked in onActivityResult; the two preview outcomes
                // are told apart only by resultCode.
                startActivityForResult(intent, 0);
            }
            break;
        case R.id.tv_go:
            // 返回
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        // Preview confirmed: its bean list is turned into paths and this screen finishes with
        // them, so the picker closes in one step.
        case RESULT_OK:
            Intent intent = new Intent(ChoosePhotosActivity.this, NewBaseActivity.class);
            List<String> paths = new ArrayList<String>();
            List<PhotoBean> sellist = (List<PhotoBean>)data.getSerializableExtra("photos");
            for (PhotoBean bean : sellist) {
                paths.add(bean.getPath());
            }
            intent.putStringArrayListExtra("photos", (ArrayList<String>)paths);
            setResult(RESULT_OK, intent);
            finish();
            break;
        case RESULT_CANCELED:
            // preview返回的结果
            if (null != data) {
                // Replaces the selection with the beans sent back. Flags on mPhotoList are first
                // all cleared, then set at each bean's stored position; a bean with position 5
                // re-checks mPhotoList.get(5).
                mSelList = (List<PhotoBean>)data.getSerializableExtra("photos");
                for (PhotoBean photos : mPhotoList) {
                    photos.setIsCheck(false);
                }

                for (PhotoBean photos : mSelList) {
                    mPhotoList.get(photos.getPosition()).setIsCheck(true);
                }

                // The confirm label shows the count, e.g. "(3)" for three photos, and the preview
                // text switches colour to look active; with none it falls back to the plain label.
                if (mSelList.size() > 0) {
                    btn_confirm.setText(getString(R.string.choose_photo_confirm) + "(" + mSelList.size()
                            + ")");
                    tv_preview.setTextColor(getResources().getColor(R.color.color30));
                } else {
                    btn_confirm.setText(getString(R.string.choose_photo_confirm));
                    tv_preview.setTextColor(getResources().getColor(R.color.colorb2));
                }
                adapter.notifyDataSetChanged();
                break;
            }
            // A cancel with null data returns here without reaching super.onActivityResult.
            return;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // =====================================inner classes====================================//

    class ViewHolder {
        ImageView mImagePhoto;

        CheckBox mCheckPhoto;

        public ViewHolder(View view) {
            mImagePhoto = (ImageView)view.findViewById(R.id.iv_photo);
            mCheckPhoto = (CheckBox)view.findViewById(R.id.cb_photo);
        }
    }

    public class ShowPhotoAdapter extends BaseAdapter {

        private Context mContext;

        private ImageDownloader imageLoader;

        public ShowPhotoAdapter(Context context) {
            mContext = context;
            // Thumbnails are decoded at half the screen width.
            imageLoader = new ImageDownloader(mContext , Utils.getScreenWidth(ChoosePhotosActivity.this)/2);
            imageLoader.setLoadingImage(R.drawable.dynamic_detail_empty);
        }

        @Override
        public int getCount() {
            return mPhotoList != null ? mPhotoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mPhotoList != null ? mPhotoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.activity_choosepohots_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)view.getTag();
            }

            // position indexes mPhotoList directly, which matches getCount returning its size.
            final PhotoBean photoInfo = mPhotoList.get(position);
            
            imageLoader.loadImage(photoInfo.getPath(), viewHolder.mImagePhoto);
            // The checkbox is reset from the bean on every bind, because a recycled cell still
            // shows the previous bean's state.
            viewHolder.mCheckPhoto.setChecked(photoInfo.isCheck());
            // Both listeners are set again on every bind, so a recycled cell acts on its current
            // bean and position.
            final ViewHolder finalViewHolder = viewHolder;
            // 对选中框进行监听事件
            viewHolder.mCheckPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The wanted state comes from the bean, not from the checkbox, which the click
                    // has already toggled.
                    boolean isChecked = !photoInfo.isCheck();
                    // Only new checks are blocked at the limit. With nHasSelCount 3 and six
                    // selected, a seventh check shows the toast and forces the box back to
                    // unchecked, while unchecking still works.
                    if ((mSelList.size() >= (MOST_PHOTO_COUNT - nHasSelCount)) && isChecked) {
                        Toast.makeText(ChoosePhotosActivity.this,
                                "您最多只能选择" + (MOST_PHOTO_COUNT - nHasSelCount) + "张", Toast.LENGTH_SHORT)
                                .show();
                        finalViewHolder.mCheckPhoto.setChecked(false);
                    } else {
                        photoInfo.setIsCheck(isChecked);
                        if (isChecked) {
                            mSelList.add(photoInfo);
                        } else {
                            mSelList.remove(photoInfo);
                        }

                        // Same label and colour rule as after a preview returns, so both paths
                        // keep the footer in step with mSelList.
                        if (mSelList.size() > 0) {
                            btn_confirm.setText(getString(R.string.choose_photo_confirm) + "(" + mSelList.size()
                                    + ")");
                            tv_preview.setTextColor(getResources().getColor(R.color.color30));
                        } else {
                            btn_confirm.setText(getString(R.string.choose_photo_confirm));
                            tv_preview.setTextColor(getResources().getColor(R.color.colorb2));
                        }
                    }
                }
            });

            // 对预览进行监听事件
            viewHolder.mImagePhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the preview text, this passes every loaded photo plus the current
                    // selection and the tapped position, so the pager opens on this photo.
                    Intent intent = new Intent(ChoosePhotosActivity.this, ChoosePreViewActivity.class);
                    intent.putExtra("photos", (Serializable)mPhotoList);
                    intent.putExtra("selphotos", (Serializable)mSelList);
                    intent.putExtra("index", position);
                    intent.putExtra("selcount", nHasSelCount);
                    startActivityForResult(intent, 0);
                }
            });

            return view;
        }
    }

    /**
     * Reads the gallery through PhotoUtils off the main thread and builds one unchecked PhotoBean
     * per image found.
     */
    public class ShowPhotoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            System.currentTimeMillis();

            List<PhotoUtils.ImageInfo> mImageList = PhotoUtils.getInstance().queryPhotos(
                    ChoosePhotosActivity.this, true);
            // A null query result leaves mPhotoList empty, and the count then reads 0.
            if (null != mImageList) {
                for (PhotoUtils.ImageInfo imageInfo:mImageList) {
                    PhotoBean mPhotoBean = new PhotoBean();
                    mPhotoBean.setId(imageInfo._id);
                    mPhotoBean.setPath(imageInfo._data);
                    mPhotoBean.setIsCheck(false);
                    // Each bean's position is its index in mPhotoList when added, e.g. the first
                    // gets 0; onActivityResult relies on this to find beans again.
                    mPhotoBean.setPosition(mPhotoList.size());
                    mPhotoList.add(mPhotoBean);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, where the view changes in updateUI and the adapter refresh
            // must happen.
            updateUI(true);
            adapter.notifyDataSetChanged();
        }
    }
}
