// Stand-in for com.android.pc's @Regex: the text must match pattern.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Regex {
	int order();

	String message();

	String pattern();
}
