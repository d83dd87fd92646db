// Stand-in for com.android.pc's @InjectHttp: method receiving FastHttpHander results.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectHttp {}
