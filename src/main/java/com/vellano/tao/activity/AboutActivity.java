/*
 * Shows an about screen whose version label is filled once, after the layout is injected into the
 * common parent, with the installed package's version name prefixed by "V".
 */
package com.vellano.tao.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.gogo.taojia.R;

@InjectLayer(value=R.layout.activity_about,parent=R.id.layout_common)	
public class AboutActivity extends CommonActivity {
	
	@InjectView TextView tv_version;
	
	@InjectInit private void init(){
		setTitle(getString(R.string.about));
		setRightVisiable(false);
		tv_version.setText(getVersion());
	}
	
	 public String getVersion() {
		  try {
		   PackageManager manager = this.getPackageManager();
		   PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		   // A versionName of 2.3 gives "V2.3"; if the package lookup throws, the label falls back
		   // to "V1.0.0".
		   return "V" + info.versionName;
		  } catch (Exception e) {
		   e.printStackTrace();
		   return "V1.0.0";
		  }
		 }
}
