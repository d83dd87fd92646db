// Stand-in for com.android.pc's @Password: the password field; its text must not be empty.
package com.android.pc.ioc.verification.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Password {
	int order();

	String message();
}
