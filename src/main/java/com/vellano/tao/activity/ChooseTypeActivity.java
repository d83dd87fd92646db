/*
 * Lists categories fetched through ModelManager and passes the chosen one's id and name on. When
 * opened as new, which is the default, a tap starts NewGoodsActivity or NewDynamicActivity
 * depending on "isAddGood"; otherwise the id and name go back with RESULT_OK. Either way the
 * screen finishes after the tap.
 */
package com.vellano.tao.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.adapter.CategoryAdapter;
import com.vellano.tao.manager.ModelManager;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.CategoryBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(value = R.layout.activity_chosetype, parent = R.id.layout_common)
public class ChooseTypeActivity extends CommonActivity {

	// =====================================init====================================//

	@InjectView
	TextView tv_back, tv_title;

	@InjectView
	ListView mTypeList;

	private ArrayList<CategoryBean> mDataList;
	private CategoryAdapter mCategoryAdapter;

	private boolean isAddGood;

	private boolean mIsNew;

	@InjectInit
	private void init() {
	    Intent intent = getIntent();
        // mIsNew stays true unless the intent says otherwise, including when there is no intent.
        mIsNew = true;
	    if (intent != null) {
	        isAddGood = intent.getBooleanExtra("isAddGood", false);
	        mIsNew = intent.getBooleanExtra("new", true);
	    }
		setRightVisiable(false);
		tv_title.setText(getString(R.string.chosetype));

		mDataList = new ArrayList<CategoryBean>();
		// The adapter is given mDataList itself, so later in-place refills are visible to it.
		mCategoryAdapter = new CategoryAdapter(this, mDataList);

		mTypeList.setAdapter(mCategoryAdapter);
		mTypeList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();

				intent.putExtra("CategoryId", mDataList.get(position)
						.getCategoryId());
				intent.putExtra("CategoryName", mDataList.get(position)
						.getCategoryName());
				// New flows forward to the editor for the chosen kind; otherwise the category is
				// handed back to the caller.
				if(mIsNew) {
				if (isAddGood) {
				    intent.setClass(ChooseTypeActivity.this, NewGoodsActivity.class);
				} else {
				    intent.setClass(ChooseTypeActivity.this, NewDynamicActivity.class);
				}
				startActivity(intent);
				} else {
				    setResult(RESULT_OK, intent);
				}
				finish();

			}

		});
		
		// The callback refills the shared list in place; a null beanList leaves the list and the
		// screen unchanged.
		ModelManager.getInstance().getCategorys(new ServicerHelper.NetResultList() {
            
			@Override
            public void Result(ResponseEntity response, ArrayList<BaseBean> beanList,
                    String strJson, int errorcode) {
                if (null != beanList) {
                    // The fetched list is also stored on ModelManager.
                    ModelManager.getInstance().setCategorys(beanList);
                    ArrayList<CategoryBean> categorys = mDataList;
                    categorys.clear();
                    for (int i = 0; i < beanList.size(); i++) {
                        categorys.add((CategoryBean)beanList.get(i));
                    }
                    // The adapter's count is set to the new size before it is told to redraw.
                    mCategoryAdapter.setCount(beanList.size());
                    mCategoryAdapter.notifyDataSetChanged();
                }
            }
        });
	}
}
