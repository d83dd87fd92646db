// Stand-in for com.android.pc's Handler_Inject: fills @InjectView/@InjectAll fields by id name, binds listeners, runs @InjectInit.
package com.android.pc.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.ioc.view.listener.OnItemLongClick;
import com.android.pc.ioc.view.listener.OnRadioChecked;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Handler_Inject {

	/** Base classes first, so a subclass's binding of the same id is applied last and wins. */
	public static void injectFragment(Object o, View root) {
		for (Class<?> k : chain(o)) {
			for (Field f : k.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				InjectAll ia = f.getAnnotation(InjectAll.class);
				if (iv != null) {
					View v = find(root, f.getName());
					if (!set(f, o, v))
						continue;
					binds(o, v, iv.binders());
					if (iv.pull() || iv.down())
						PullToRefreshManager.getInstance().add(v, iv.pull(), iv.down(), o);
				} else if (ia != null) {
					Object vs = views(f.getType(), o);
					for (Field g : f.getType().getDeclaredFields()) {
						View v = find(root, g.getName());
						if (set(g, vs, v))
							binds(o, v, ia.value());
					}
					set(f, o, vs);
				}
			}
			for (Method m : k.getDeclaredMethods()) {
				InjectMethod im = m.getAnnotation(InjectMethod.class);
				if (im != null)
					for (InjectListener l : im.value())
						for (int id : l.ids()) {
							View v = root.findViewById(id);
							if (v != null)
								for (Class<?> t : l.listeners())
									bind(v, t, o, m);
						}
			}
		}
		invoke(o, InjectInit.class);
	}

	/** Calls every method of o carrying annotation a, base class first. */
	public static void invoke(Object o, Class<? extends Annotation> a, Object... args) {
		for (Class<?> k : chain(o))
			for (Method m : k.getDeclaredMethods())
				if (m.isAnnotationPresent(a))
					call(o, m, args);
	}

	private static ArrayList<Class<?>> chain(Object o) {
		ArrayList<Class<?>> l = new ArrayList<Class<?>>();
		for (Class<?> k = o.getClass(); k != null && !k.getName().startsWith("android.") && !k.getName().startsWith("java."); k = k.getSuperclass())
			l.add(0, k);
		return l;
	}

	private static View find(View root, String name) {
		int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
		return id == 0 ? null : root.findViewById(id);
	}

	private static boolean set(Field f, Object o, Object v) {
		if (!f.getType().isInstance(v))
			return false;
		try {
			f.setAccessible(true);
			f.set(o, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/** Inner Views classes take the owner as their enclosing instance. */
	private static Object views(Class<?> t, Object owner) {
		try {
			Constructor<?> c = t.getDeclaredConstructors()[0];
			c.setAccessible(true);
			return c.getParameterTypes().length == 0 ? c.newInstance() : c.newInstance(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void binds(Object o, View v, InjectBinder[] bs) {
		for (InjectBinder b : bs)
			for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass())
				for (Method m : k.getDeclaredMethods())
					if (m.getName().equals(b.method())) {
						for (Class<?> t : b.listeners())
							bind(v, t, o, m);
						return;
					}
	}

	private static void bind(View v, Class<?> t, final Object o, final Method m) {
		if (t == OnClick.class)
			v.setOnClickListener(x -> call(o, m, x));
		else if (t == OnItemClick.class && v instanceof AdapterView)
			((AdapterView<?>) v).setOnItemClickListener((p, x, i, id) -> call(o, m, p, x, i, id));
		else if (t == OnItemLongClick.class && v instanceof AdapterView)
			((AdapterView<?>) v).setOnItemLongClickListener((p, x, i, id) -> {
				call(o, m, p, x, i, id);
				return true;
			});
		else if (t == OnRadioChecked.class && v instanceof RadioGroup)
			((RadioGroup) v).setOnCheckedChangeListener((g, i) -> call(o, m, g, i));
	}

	private static void call(Object o, Method m, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(o, args);
		} catch (InvocationTargetException e) {
			Throwable c = e.getCause();
			if (c instanceof RuntimeException)
				throw (RuntimeException) c;
			if (c instanceof Error)
				throw (Error) c;
			throw new RuntimeException(c);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
