// Stand-in for com.android.pc's @InjectBinder: listener kinds that call a named method of the owner.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
