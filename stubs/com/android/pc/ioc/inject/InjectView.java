// Stand-in for com.android.pc's @InjectView: field set to the view whose id is named like the field.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
	boolean pull() default false;

	boolean down() default false;

	InjectBinder[] binders() default {};
}
