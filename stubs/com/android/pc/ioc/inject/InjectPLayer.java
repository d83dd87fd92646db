// Stand-in for com.android.pc's @InjectPLayer: base layout whose container holds a subclass's @InjectLayer.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InjectPLayer {
	int value();
}
