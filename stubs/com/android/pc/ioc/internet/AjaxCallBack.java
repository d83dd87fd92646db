// Stand-in for com.android.pc's AjaxCallBack: result of an async request, called on the main thread.
package com.android.pc.ioc.internet;

public interface AjaxCallBack {
	void callBack(ResponseEntity status);

	/** True drops the result. */
	boolean stop();
}
