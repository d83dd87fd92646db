/*
 * Tracks live activities in a stack that BaseActivity pushes to in onCreate and removes from in
 * onDestroy. It uses the stack to find the foreground activity, finish the top one, finish all
 * activities or all but one class, and start a new activity from the current one. It also keeps a
 * list of ViewPagers registered by callers.
 */
package com.vellano.tao.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.vellano.tao.logger.L;

import java.util.ArrayList;
import java.util.Stack;

public class ActivitiesManager {
    private final String tag = "ActivitiesManager";
    private static volatile ActivitiesManager instance;
    /**
     * The last element is the most recently created activity that has not yet been destroyed.
     */
    private volatile Stack<Activity> activityStack=new Stack<Activity>();
    private ArrayList<ViewPager> mViewPagerList=new ArrayList<ViewPager>();

    private ActivitiesManager() {
        super();
    }
    public void addViewPager(ViewPager viewPager){
        mViewPagerList.add(viewPager);
    }
    public  ArrayList<ViewPager> getViewPagerList(){
        // Returns the internal list itself, so a caller's changes are seen by everyone.
        return mViewPagerList;
    }

    public static ActivitiesManager getInstance() {
        if (instance == null) {
            instance = new ActivitiesManager();
        }
        return instance;
    }

    /**
     * Only removes the entry and does not finish the activity; BaseActivity calls this from
     * onDestroy.
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            L.d(tag, "popActivity: " + activity.getLocalClassName());
            activityStack.remove(activity);
        }
    }
    
    /**
     * Returns null when the stack is empty.
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (!activityStack.empty())
            activity = activityStack.lastElement();
        return activity;
    }

    /**
     * Unlike the one-argument form, this also finishes the top activity.
     */
    public void popActivity() {
        Activity activity = null;
        if (!activityStack.empty())
            activity = activityStack.lastElement();
        if (activity != null) {
            L.d(tag, "popActivity: " + activity.getLocalClassName());
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void pushActivity(Activity activity) {
        L.d(tag, "pushActivity: " + activity.getLocalClassName());
        activityStack.add(activity);
    }

    /**
     * 除某个需要保留的activity之外都退出
     * @param cls 需要保留的activity
     */
    public void popOtherActivity(Class cls) {

        if(cls == null) {
            L.e(tag, "cls is null");
            return;
        }

        // Finished activities stay in the stack here; each one leaves it later when its onDestroy
        // calls popActivity, so the count logged below still includes them.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.getClass().equals(cls))
                activity.finish();
        }

        L.d(tag, "activity num is : " + activityStack.size());
    }
    
    public void popAllActivity() {

        Activity activity;
        // Each pass finishes the top activity and removes it at once, so the stack shrinks every
        // time and the loop ends when it is empty; the later onDestroy call then finds nothing to
        // remove.
        while ((activity = currentActivity()) != null) {
            activity.finish();
            popActivity(activity);
        }
        L.d(tag, "activity num is : " + activityStack.size());
    }
    
	public void startNextActivity(Class<?> cls) {
		// Needs a non-empty stack, since the current activity serves as both the Intent's context
		// and the activity that starts the new one.
		Activity activity = currentActivity();
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
	
	public int getActivityCount() {
		return activityStack.size();
	}
}
