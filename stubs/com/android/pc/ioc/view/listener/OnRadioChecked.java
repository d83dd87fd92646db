// Stand-in for com.android.pc's OnRadioChecked: marker, binds a RadioGroup checked change listener.
package com.android.pc.ioc.view.listener;

public class OnRadioChecked {
}
