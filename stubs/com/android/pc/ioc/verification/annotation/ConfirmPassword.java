// Stand-in for com.android.pc's @ConfirmPassword: the text must equal the @Password field's.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfirmPassword {
	int order();

	String message();
}
