// Stand-in for com.android.pc's @TextRule: the text length must lie in minLength..maxLength.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TextRule {
	int order();

	String message();

	int minLength() default 0;

	int maxLength() default Integer.MAX_VALUE;
}
