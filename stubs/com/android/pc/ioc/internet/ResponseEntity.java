// Stand-in for com.android.pc's ResponseEntity: outcome of one HTTP exchange (status 0 = done, 1 = failed).
package com.android.pc.ioc.internet;

public class ResponseEntity {
	int status = 1, key;
	byte[] content;

	public int getStatus() {
		return status;
	}

	public byte[] getContentBytes() {
		return content;
	}

	public int getKey() {
		return key;
	}
}
