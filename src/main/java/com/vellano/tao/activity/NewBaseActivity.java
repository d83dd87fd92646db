/*
 * Base for screens that create a goods entry with photos and a category. initData must run first:
 * it reads the category from the launching intent, sets up the multi-select photo picker and binds
 * mPathList to the upload grid's adapter. Photo picks and category choices come back through
 * onActivityResult. It either inserts paths into mPathList ahead of its last entry, or replaces
 * mCategoryBean and calls the subclass's setCategoryInfo. Subclasses override checkValidation and
 * saveData, call saveImages once goods holds the server's pid, and report outcomes with
 * showResult.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.adapter.NewTypeAdapter;
import com.vellano.tao.adapter.SelectTypeAdapter;
import com.vellano.tao.adapter.UploadPicAdapter;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.net.GoodsNetInf;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.PhotoDialogUtil;
import com.gogo.taojia.R;

import java.util.ArrayList;
import java.util.List;

public abstract class NewBaseActivity extends CommonActivity {
	protected GoodBean goods = null;
	protected ModelManager modelManager = ModelManager.getInstance();
	/**
	 * Picked image paths shared with mUploadPicAdapter; initData adds a placeholder entry that
	 * insertions keep last, so a size of 1 means no photo has been picked yet.
	 */
	protected ArrayList<String> mPathList;
	protected ArrayList<CategoryBean> mTypeList;
	@InjectView
	protected GridView gridv_upoladpic;
	/**
	 * Request code for the category chooser; onActivityResult matches it to replace mCategoryBean.
	 */
	protected final int REQUEST_TYPE = 101;
	protected CategoryBean mCategoryBean;
	protected UploadPicAdapter mUploadPicAdapter;
	protected PhotoDialogUtil photoDF = null;
	public interface CreateAddTypesLister{
		void complete();
	}
	private CreateAddTypesLister mCreateAddTypesLister;
	protected void setCreateAddTypesLister(CreateAddTypesLister lister){
		mCreateAddTypesLister = lister;
	}
	protected void initData() {
		mCategoryBean = new CategoryBean();
		Intent intent = getIntent();
		if (intent != null) {
			mCategoryBean.setCategoryId(intent.getStringExtra("CategoryId"));
			mCategoryBean.setCategoryName(intent.getStringExtra("CategoryName"));
		}
		photoDF = new PhotoDialogUtil(this);
		photoDF.setMultiSel(true);
		mTypeList = new ArrayList<CategoryBean>();

		mPathList = new ArrayList<String>();
		// The placeholder goes in first; later paths are inserted at size()-1 so it stays at the
		// end.
		mPathList.add("");
		mUploadPicAdapter = new UploadPicAdapter(this, mPathList);
		gridv_upoladpic.setAdapter(mUploadPicAdapter);
		mUploadPicAdapter
				.setUploadPicLister(new UploadPicAdapter.UploadPicLister() {

					@Override
					public void upload(View view) {
						// Measures the tapped cell's image view and passes that size to the
						// adapter, then tells the picker how many photos are already chosen before
						// opening it.
						ImageView mCurrenImageView = (ImageView) view
								.findViewById(R.id.iv);
						int width = mCurrenImageView.getWidth();
						int height = mCurrenImageView.getHeight();

						mUploadPicAdapter.setRequest(width, height);
						photoDF.setHasSelCount(mUploadPicAdapter.getPics()
								.size());
						photoDF.showSelectPhoto();

					}

					@Override
					public void delete(String path) {
						// Removes only the first entry equal to path, then redraws the grid.
						mPathList.remove(path);
						mUploadPicAdapter.notifyDataSetChanged();
					}

				});
	}
	/**
	 * 弹出底部对话框，选择要添加的分类
	 */
	@SuppressLint("NewApi")
	protected void createAddTypes(final NewTypeAdapter mNewTypeAdapter) {
		// Does nothing when no adapter is given. The category list is filled asynchronously by
		// getCategorys and also cached through setCategorys, so the grid can appear empty and
		// refresh once the response arrives.
		if(mNewTypeAdapter!=null){
			final ArrayList<CategoryBean> cateList = new ArrayList<CategoryBean>();
			final SelectTypeAdapter mSelectAdapt = new SelectTypeAdapter(this,cateList);
			ModelManager.getInstance().getCategorys(new ServicerHelper.NetResultList() {

				@Override
				public void Result(
						ResponseEntity entity,
						ArrayList<BaseBean> list, String resultStr, int errorCode) {
					if (list != null) {
						ModelManager.getInstance().setCategorys(list);
						for(int i=0;i<list.size();i++){
							cateList.add((CategoryBean)list.get(i));
						}
						mSelectAdapt.notifyDataSetChanged();
					}
				}
			});
			View dialogView = View.inflate(this, R.layout.dialog_addex, null);
			final TextView btnCannel = (TextView) dialogView
					.findViewById(R.id.selecttype_cannel);
			final TextView btnComplete = (TextView) dialogView.findViewById(R.id.selecttype_complete);
			final View pop_click = dialogView.findViewById(R.id.pop_click);
			final GridView mSelectTypesGird = (GridView) dialogView.findViewById(R.id.new_slecttype);
			mSelectTypesGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						final int pos, long id) {
					mSelectAdapt.select(pos);
				}
			});
			// The types already held by mNewTypeAdapter are passed to init before the grid is
			// attached.
			mSelectAdapt.init(mNewTypeAdapter.getTypeList());
			mSelectTypesGird.setAdapter(mSelectAdapt);
			final AlertDialog dialog = new AlertDialog.Builder(this, R.style.AddKindDialogStyle)
					.create();
			dialog.show();
			// Content is set after show(), because AlertDialog installs its own layout while first
			// being shown and would replace a view set earlier.
			dialog.setContentView(dialogView);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.AddDialogStyle);
			btnCannel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// Tapping either cancel or the pop_click area closes the dialog without touching
			// mNewTypeAdapter.
			pop_click.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			// Completing copies the dialog's selection into mNewTypeAdapter, redraws it and closes
			// the dialog.
			btnComplete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(mCreateAddTypesLister!=null){
						
					}
					mNewTypeAdapter.setTypeList(mSelectAdapt.getSelectList());
					mNewTypeAdapter.notifyDataSetChanged();
					dialog.cancel();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; other result codes go straight to super. Both checks below
		// run, so one result may match either branch.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == REQUEST_TYPE) {
				// Assumes data carries the CategoryId and CategoryName extras returned by the
				// chooser.
				Bundle bundle = data.getExtras();
				mCategoryBean = new CategoryBean();
				mCategoryBean.setCategoryId(bundle.getString("CategoryId"));
				mCategoryBean.setCategoryName(bundle.getString("CategoryName"));
				setCategoryInfo();
			}

			if (photoDF.isPhotoRequestCode(requestCode)) {
				if (photoDF.getMultiSel()) {
					List<String> paths = data.getStringArrayListExtra("photos");
					if (paths != null && paths.size() > 0) {
						for (String path : paths) {
							// Each path is inserted before the last entry: with [a, P] and picks
							// b, c the list becomes [a, b, P] then [a, b, c, P], and the cover is
							// element 0, a.
							mPathList.add(mPathList.size() - 1, path);
						}
						mUploadPicAdapter.setCoverPath(mPathList.get(0));
						mUploadPicAdapter.notifyDataSetChanged();
					}
				} else {
					String path = (String) photoDF.getObjectFromActivityResult(
							requestCode, resultCode, data);
					if (path != null && !"".equals(path)) {
						// With only the placeholder present, the path goes to index 0 and becomes
						// the cover; otherwise it is inserted before the placeholder and the cover
						// is left as is.
						if (mPathList.size() == 1) {
							mPathList.add(0, path);
							mUploadPicAdapter.setCoverPath(path);
						} else {
							mPathList.add(mPathList.size() - 1, path);
						}
					}
					mUploadPicAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void setTopInfo() {
		setTitle(getString(R.string.new_title));
	}
	protected boolean checkValidation() {
		return true;
	}

	protected void saveData() {

	}
	/**
	 * Uploads the adapter's pictures and cover for goods; NewDynamicActivity calls this only after
	 * storing the pid from its save response.
	 */
	protected void saveImages(GoodsNetInf.SaveGoodImagesLister lister){
		GoodsNetInf.saveGoodsImages(goods, mUploadPicAdapter.getPics(), mUploadPicAdapter.getCover(),lister);
	}
	@InjectHttp
	private void result(ResponseEntity entity) {
		// Responses are told apart by key: the task id itself, where status 0 sets the pid and 1
		// reports failure, and task id + 1, where status 0 reports success and finishes. Any other
		// key or status is ignored.
		if (entity.getKey() == this.getTaskId()) {
			switch (entity.getStatus()) {
			case 0:
				goods.setPid("1");
				break;
			case 1:
				showResult(false);
				break;
			}

		} else if (entity.getKey() == this.getTaskId() + 1) {
			switch (entity.getStatus()) {
			case 0:

				showResult(true);
				finish();
				break;
			case 1:
				showResult(false);
				break;
			}

		}
	}

	/**
	 * Shows a success or failure toast and re-enables tv_go so the form can be submitted again.
	 */
	protected void showResult(boolean bSuc) {

		if (bSuc) {
			Toast.makeText(this, "新建成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "新建失败", Toast.LENGTH_SHORT).show();
		}
		v.tv_go.setEnabled(true);

	}

	/**
	 * Called whenever mCategoryBean is replaced, and by subclasses at init, to display the current
	 * category.
	 */
	protected abstract void setCategoryInfo();

}
