// Stand-in for com.android.pc's @InjectPullRefresh: method called with 1 (pull up, load more) or 2 (pull down, refresh).
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectPullRefresh {}
