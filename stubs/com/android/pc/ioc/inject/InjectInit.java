// Stand-in for com.android.pc's @InjectInit: method called once views and listeners are injected.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectInit {}
