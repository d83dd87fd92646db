// Stand-in for com.android.pc's Rule: one validation annotation of one field, with its failure message.
package com.android.pc.ioc.verification;

import java.lang.annotation.Annotation;

public class Rule<T> {
	final Annotation a;
	final T view;
	final int order;
	private final String message;

	Rule(Annotation a, T view) throws ReflectiveOperationException {
		this.a = a;
		this.view = view;
		order = (Integer) a.annotationType().getMethod("order").invoke(a);
		message = (String) a.annotationType().getMethod("message").invoke(a);
	}

	public String getFailureMessage() {
		return message;
	}
}
