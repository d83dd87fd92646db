/*
 * Gives every reply bean a result code and a description; neither has a setter, and both read ""
 * until filled.
 */
package com.vellano.tao.module.model;

import java.io.Serializable;

// Base of the server JSON beans: every reply carries ResultCode ("0" = success) and ResultDescription.
public class BaseBean implements Serializable {

	private String ResultCode = "";
	private String ResultDescription = "";

	public String getResultCode() {
		return ResultCode;
	}

	public String getResultDescription() {
		return ResultDescription;
	}
}
