// Stand-in for com.android.pc's Handler_Json: fills a bean's fields (superclasses included) from the JSON keys of the same name.
package com.android.pc.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Iterator;

public class Handler_Json {

	public Object JsonToBean(Class<?> cls, String json) throws Exception {
		Constructor<?> ctor = cls.getDeclaredConstructor();
		ctor.setAccessible(true);
		Object bean = ctor.newInstance();
		JSONObject o = new JSONObject(json);
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			Field f = field(cls, k);
			Object v = o.get(k);
			if (f == null || v == JSONObject.NULL)
				continue;
			f.setAccessible(true);
			if (f.getType() == String.class)
				v = v.toString();
			else if (f.getType() == String[].class && v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				String[] s = new String[a.length()];
				for (int i = 0; i < s.length; i++)
					s[i] = a.optString(i);
				v = s;
			}
			try {
				f.set(bean, v);
			} catch (IllegalArgumentException e) {
				// value of another type: leave the field as it is
			}
		}
		return bean;
	}

	private static Field field(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass())
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
			}
		return null;
	}
}
