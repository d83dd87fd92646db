/*
 * Holds one isFirst flag, false by default; it extends no base class.
 */
package com.vellano.tao.module.model;

public class SessionIDLoadSucess
{
    boolean isFirst;

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
}
