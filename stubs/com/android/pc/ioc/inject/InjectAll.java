// Stand-in for com.android.pc's @InjectAll: inner Views object whose fields are set by name.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectAll {
	InjectBinder[] value() default {};
}
