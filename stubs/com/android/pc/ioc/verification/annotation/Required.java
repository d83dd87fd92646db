// Stand-in for com.android.pc's @Required: the text must not be empty.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
	int order();

	String message();

	boolean trim() default false;
}
