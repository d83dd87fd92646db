// Stand-in for com.android.pc's @Checked: the CheckBox must be in the given checked state.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Checked {
	int order();

	String message();

	boolean checked() default true;
}
