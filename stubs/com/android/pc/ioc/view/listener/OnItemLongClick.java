// Stand-in for com.android.pc's OnItemLongClick: marker, binds an AdapterView item long click listener.
package com.android.pc.ioc.view.listener;

public class OnItemLongClick {
}
