// Stand-in for com.android.pc's @InjectLayer: content layout of an activity, optionally placed into the parent layout's container.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectLayer {
	int value();

	int parent() default 0;
}
