// Stand-in for com.android.pc's @InjectMethod: method called by listeners bound to ids.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectMethod {
	InjectListener[] value();
}
