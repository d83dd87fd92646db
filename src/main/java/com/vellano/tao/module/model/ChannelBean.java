/*
 * A channel with only a name to read; the name defaults to "".
 */
package com.vellano.tao.module.model;

public class ChannelBean extends BaseBean {

	private String ChannelName = "";

	public String getChannelName() {
		return ChannelName;
	}
}
