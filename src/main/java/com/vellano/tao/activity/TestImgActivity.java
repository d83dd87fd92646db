/*
 * Reads the GoodBean passed under the "good" extra and asks ServicerHelper for that good's images.
 * When a list comes back, it shows the images in the ListView through a ShowImageAdapterEx.
 */
package com.vellano.tao.activity;

import android.widget.ListView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.vellano.tao.adapter.ShowImageAdapterEx;
import com.vellano.tao.module.model.BaseBean;
import com.vellano.tao.module.model.GoodBean;
import com.vellano.tao.module.model.ImageBean;
import com.vellano.tao.net.ServicerHelper;
import com.gogo.taojia.R;

import java.util.ArrayList;

@InjectLayer(R.layout.activity_testimg)
public class TestImgActivity extends CommonActivity {
	@InjectView
	ListView mImgList;
	
	@InjectInit
	private void init() {
		// The launching intent has to carry a GoodBean under "good" for this cast to hold.
		GoodBean mGood = (GoodBean) getIntent().getSerializableExtra("good");
		ServicerHelper.getInstance().getGoodImages(mGood, new ServicerHelper.NetResultList() {
			
			@Override
			public void Result(ResponseEntity pEntity, ArrayList<BaseBean> list, String str, int code) {
				// A null list leaves the list view without an adapter. Every element is cast to
				// ImageBean, so a reply holding any other bean type would throw here.
				if (list != null) {
					ArrayList<ImageBean> imageList = new ArrayList<ImageBean>();
					for (int i = 0; i < list.size(); i++) {
						imageList.add((ImageBean)list.get(i));
					}
					ShowImageAdapterEx adapter = new ShowImageAdapterEx(TestImgActivity.this, imageList);
					mImgList.setAdapter(adapter);
				}
			}
		});
	}
}
