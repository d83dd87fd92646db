// Stand-in for com.android.pc's OnItemClick: marker, binds an AdapterView item click listener.
package com.android.pc.ioc.view.listener;

public class OnItemClick {
}
