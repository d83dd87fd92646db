// Stand-in for com.android.pc's Validator: checks the controller's annotated EditText/CheckBox fields.
package com.android.pc.ioc.verification;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.pc.ioc.verification.annotation.Checked;
import com.android.pc.ioc.verification.annotation.ConfirmPassword;
import com.android.pc.ioc.verification.annotation.Regex;
import com.android.pc.ioc.verification.annotation.Required;
import com.android.pc.ioc.verification.annotation.TextRule;
import com.android.pc.ioc.verification.annotation.Password;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class Validator {
	private final Object controller;
	private ValidationListener listener;

	public interface ValidationListener {
		void onValidationSucceeded();

		void onValidationFailed(View failedView, Rule<?> failedRule);
	}

	public Validator(Object controller) {
		this.controller = controller;
	}

	public void setValidationListener(ValidationListener listener) {
		this.listener = listener;
	}

	/** Rules run in ascending order (ties keep field order); only the first failure is reported. */
	public void validate() {
		ArrayList<Rule<View>> rules = new ArrayList<Rule<View>>();
		View pw = null;
		try {
			for (Class<?> k = controller.getClass(); k != null && !k.getName().startsWith("android."); k = k.getSuperclass())
				for (Field f : k.getDeclaredFields())
					for (Annotation a : f.getAnnotations())
						if (a.annotationType().getName().startsWith("com.android.pc.ioc.verification.")) {
							f.setAccessible(true);
							View v = (View) f.get(controller);
							if (a instanceof Password)
								pw = v;
							rules.add(new Rule<View>(a, v));
						}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		Collections.sort(rules, (x, y) -> x.order - y.order);
		for (Rule<View> r : rules)
			if (!valid(r.a, r.view, pw)) {
				listener.onValidationFailed(r.view, r);
				return;
			}
		listener.onValidationSucceeded();
	}

	private static boolean valid(Annotation a, View v, View pw) {
		if (a instanceof Checked)
			return ((CompoundButton) v).isChecked() == ((Checked) a).checked();
		String s = ((TextView) v).getText().toString();
		if (a instanceof Required)
			return (((Required) a).trim() ? s.trim() : s).length() > 0;
		if (a instanceof Regex)
			return s.matches(((Regex) a).pattern());
		if (a instanceof TextRule)
			return s.length() >= ((TextRule) a).minLength() && s.length() <= ((TextRule) a).maxLength();
		if (a instanceof ConfirmPassword)
			return pw != null && s.equals(((TextView) pw).getText().toString());
		return s.length() > 0;
	}
}
