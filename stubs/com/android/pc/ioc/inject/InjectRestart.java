// Stand-in for com.android.pc's @InjectRestart: method called when the activity restarts.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectRestart {}
