// Stand-in for com.android.pc's InternetConfig: request options (only the result key).
package com.android.pc.ioc.internet;

public class InternetConfig {
	int key;

	public void setKey(int key) {
		this.key = key;
	}
}
