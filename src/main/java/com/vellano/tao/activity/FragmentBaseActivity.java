/*
 * Serves as a base activity for fragment screens that share the activity_common title bar, whose
 * three text views are injected into `v`. A tap on `tv_back` finishes the activity. The helpers
 * let subclasses set the title, the left and right texts with icons, backgrounds and visibility.
 * Every helper dereferences `v`, so it may be called only after injection has run.
 */
package com.vellano.tao.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.gogo.taojia.R;

@InjectPLayer(R.layout.activity_common)
public class FragmentBaseActivity extends FragmentActivity {
    /**
     * Filled by the injection framework. Until then, every helper below would fail on a null
     * field.
     */
    @InjectAll protected Views v;
    
    @InjectInit private void init(){
    }
    
    @InjectMethod(
            @InjectListener(ids = { R.id.tv_back }, listeners = OnClick.class))
    private void baseClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Empty hook that subclasses can override to configure the bar.
     */
    protected void setTopInfo(){}
    
    protected void setTitle(String strTitle) {
        v.tv_title.setText(strTitle);
    }
    
    protected void setLeftTextAndDrawable(String strText,Drawable drawable) {
    	 
        v.tv_back.setText(strText);
        
        if(null != drawable){// setCompoundDrawables needs the drawable's bounds set first
        	// Uses the drawable's minimum size, so a 48×48 icon gets the bounds (0,0,48,48).
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        	v.tv_back.setCompoundDrawables(drawable, null, null, null);  
        }
    }
    
    protected void setRightTextAndDrawable(String strText,Drawable drawable) {
    	 
        v.tv_go.setText(strText);
        
        if(null != drawable){// setCompoundDrawables needs the drawable's bounds set first
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        	v.tv_go.setCompoundDrawables(drawable, null, null, null);  
        }
    }
    
    @SuppressLint("NewApi") protected void setRightBGDrawable(Drawable drawable) {     
    	
    	if(null != v.tv_go)    	{
    		// A null drawable hides the right view with `INVISIBLE`, which keeps its space.
    		// `setRightVisiable` uses `GONE` instead.
    		if (null == drawable) {   	
    		     v.tv_go.setVisibility(View.INVISIBLE);
    	    }
    	    else {
    		     v.tv_go.setVisibility(View.VISIBLE);
    		     setRightTextAndDrawable("", drawable);
    	    }
    	}
    	
	}
    
    @SuppressLint("NewApi") protected void setLeftBGDrawable(Drawable drawable) {     
	   	// Clears the text so only the background drawable shows.
	   	v.tv_back.setText("");
		v.tv_back.setBackground(drawable);
	}
    
    protected void setRightVisiable(boolean bShow){
 	   // With `GONE`, the title bar lays out as if the right view were absent.
 	   v.tv_go.setVisibility(bShow ? View.VISIBLE : View.GONE);
 	   v.tv_go.invalidate();
    } 
    class Views
    {
        TextView tv_title;
        TextView tv_back;
        TextView tv_go;
    }
}
