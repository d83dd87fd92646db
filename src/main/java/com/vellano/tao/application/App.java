/*
 * Sets up the image, map and analytics libraries when the process starts and keeps a static handle
 * that App.i() returns. It then starts a background thread that waits for a session id and stores
 * it in ServiceUtils. The first time an id arrives, that thread runs one auto-login with the saved
 * user, and after that it refreshes the id every twenty minutes. Uncaught exceptions from any
 * thread are written to a dated file on external storage, reported through umanalytics, and then
 * the process is killed. It also offers a small key-value store and lazily hands out the
 * ActivitiesManager that BaseActivity uses.
 */
package com.vellano.tao.application;

import android.app.Application;
import android.os.Environment;
import android.os.SystemClock;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.image.ImageCache;
import com.android.pc.ioc.image.ImageLoadManager;
import com.android.pc.ioc.image.ImageLoaderEx;
import com.android.pc.util.Handler_SharedPreferences;
import com.baidu.mapapi.SDKInitializer;
import com.vellano.tao.db.DbUserBean;
import com.vellano.tao.db.DbUtils;
import com.vellano.tao.manager.ActivitiesManager;
import com.vellano.tao.module.model.SessionIDLoadSucess;
import com.vellano.tao.net.ServiceUtils;
import com.vellano.tao.net.ServicerHelper;
import com.vellano.tao.util.umanalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class App extends Application{

	private static App app;
	private ActivitiesManager mActivityManager;
	
    @Override
    public void onCreate() {
    	// Assigned before anything else so App.i() returns this instance to any code run during
    	// the rest of startup.
    	app=this;
    	Ioc.getIoc().init(this);
    	ImageLoaderEx.getInstance().init(getApplicationContext(),"");
		// The image cache named "images" is given 0.5 as its memory cache size percent.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(App.this, "images");
		cacheParams.setMemCacheSizePercent(0.5f);
		ImageLoadManager.instance().addImageCache(cacheParams);	
		SDKInitializer.initialize(App.this);	
 		super.onCreate();
 		// Installed after the library setup above, so a crash inside one of those earlier init
 		// calls does not reach this handler.
 		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
 		umanalytics.getInstance().init(getApplicationContext());
 		
 		new Thread(){
 			@Override
 			public void run() {
 				// True until the first session id arrives; it makes autoLogin and the
 				// SessionIDLoadSucess event happen once per process.
 				boolean isFirst=true;
 				while(true){
 					try {
 						String sessionId=ServicerHelper.getInstance().getSessionId(getApplicationContext());
 						// No id yet, so poll again after 100 ms.
 						if(sessionId==null||"".equals(sessionId)){
 							Thread.sleep(100);
 						}else{
 							ServiceUtils.setsSessionId(sessionId);
 							// Records the moment the id was stored alongside the id itself.
 							ServiceUtils.updateSessionIdTime(System.currentTimeMillis());
 							if(isFirst){
 								autoLogin();
 								// Posted after autoLogin has been called, so subscribers hear
 								// about the session only after the login request has started.
 								EventBus.getDefault().post(new SessionIDLoadSucess());
 								isFirst=false;
 							}
 							// 20*60*1000 = 1,200,000 ms, so the id is fetched again every twenty
 							// minutes for the life of the process.
 							Thread.sleep(20*60*1000);
 						}
					} catch (Exception e) {
						// Any failure, including an interrupted sleep, is printed and the loop
						// retries after 100 ms; isFirst stays true if the failure came before the
						// first successful pass.
						e.printStackTrace();
						SystemClock.sleep(100);
					}
 				}
 			}
 		}.start();
    }
    //自动登陆
    public void autoLogin(){
    	// Reads the saved user from the local "user" database; null means nobody is stored, and
    	// then no login is attempted.
    	DbUserBean dbUserBean=DbUtils.getInstance().getCurUser();
    	if(dbUserBean!=null){
    		ServicerHelper.getInstance().autoLogin(dbUserBean.getTelephone(), dbUserBean.getAutoLoginSign(), dbUserBean.getPassword());
    	}
    }
    /**
     * Returns the instance set in onCreate, or null before onCreate has run.
     */
    public static App i(){
    	return app;
    }
    /**
     * 异常捕获，当程序出现未捕获的异常 程序会调入这个回调函数
     */
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ByteArrayOutputStream baos = null;
			PrintStream printStream = null;
			String info = null;
			try {
				// Renders the full stack trace into memory so the same text can be written to the
				// file and sent as a report.
				baos = new ByteArrayOutputStream();
				printStream = new PrintStream(baos);
				ex.printStackTrace(printStream);
				info = new String(baos.toByteArray());
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try {
					if(printStream!=null){
						printStream.close();
					}
					if(baos!=null){
						baos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//将错误日志写入到本地文件
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Each entry is the crash time in yyyy-MM-dd HH:mm:ss form, then " : ", then the trace
			// text.
			writeErrorLog(df.format(new Date()) + " : " + info);
			ex.printStackTrace();

			//上报程序崩溃的错误日志
			if(!info.isEmpty()){
				// Reported only when the trace text is non-empty; the process is killed right
				// after, so the system's default crash handling never runs.
				umanalytics.getInstance().reportError(info);
			}
			
			//关闭下面进程
			android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public void setData(String key,String value){
        // Stores the value in the "Cache" shared-preferences file, the same file getData reads
        // from.
        Handler_SharedPreferences.WriteSharedPreferences("Cache", key, value);
    }

    public String getData(String key){
       // Reads back the value setData stored under the key and converts it with toString().
       return Handler_SharedPreferences.getValueByName("Cache",key,0).toString();
    }
    /*以下是错误日志上报代码****************************************************/
     
    public final static String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/taojia/error/log/";
    /**
     * Computed once when the class loads, so a process that runs past midnight keeps appending
     * crash logs to the file named for the day it started.
     */
    public final static String NAME = getCurrentDateString() + ".txt";

    /**
     * 将错误日志写入文件 当APP出现崩溃时
     */
    protected void writeErrorLog(String error) {
        // Crash logs go under the taojia/error/log directory of external storage, and the
        // directory is created on first use.
        File fileDir = new File(DIR);
        //如果文件夹不存在则创建
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Opened in append mode, so several crashes on the same day add up in one file.
        File file = new File(fileDir, NAME);
        try {
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(error.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            // Write failures are only printed; the crash handler still goes on to report the error
            // and kill the process.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回当前日期String
     */
    private static String getCurrentDateString() {
        // Formats today as yyyy-MM-dd in the default locale, which is the daily log file's base
        // name.
        SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.getDefault());
        Date nowDate = new Date();
        return sdf.format(nowDate);
    }
  /**
   * Synchronized so that concurrent first calls store the same reference to the ActivitiesManager
   * singleton.
   */
  public synchronized ActivitiesManager getActivityManager(){
      if(mActivityManager==null){
          mActivityManager = ActivitiesManager.getInstance();
      }
      return mActivityManager;
  }
}
