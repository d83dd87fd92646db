/*
 * Wraps one Pid string in a BaseBean subtype; null until set.
 */
package com.vellano.tao.module.model;

public class PidBean extends BaseBean {
	private String Pid;
	
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
}
