// Stand-in for com.android.pc's OnClick: marker, binds a View.OnClickListener.
package com.android.pc.ioc.view.listener;

public class OnClick {
}
