// Stand-in for com.android.pc's @InjectListener: ids and listener kinds for @InjectMethod.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectListener {
	int[] ids();

	Class<?>[] listeners();
}
