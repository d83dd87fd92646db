// Stand-in for the Baidu LocationClientOption: only the scan span and the address flag matter here.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Battery_Saving
	}

	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean b) {
	}

	/**
	 * Ignored here; in the Baidu SDK it selects the returned coordinate system.
	 */
	public void setCoorType(String s) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}

	public void setNeedDeviceDirect(boolean b) {
	}

	public void setIsNeedAddress(boolean b) {
		needAddress = b;
	}

	public void setLocationMode(LocationMode m) {
	}

	public void setAddrType(String s) {
		needAddress = "all".equals(s);
	}
}
