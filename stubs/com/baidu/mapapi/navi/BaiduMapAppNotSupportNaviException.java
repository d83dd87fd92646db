// Stand-in for the Baidu exception thrown when the Baidu Map app cannot navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String msg) {
		super(msg);
	}
}
