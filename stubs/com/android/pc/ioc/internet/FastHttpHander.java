// Stand-in for com.android.pc's FastHttpHander: form POST whose result goes to the observer's @InjectHttp method.
package com.android.pc.ioc.internet;

import com.android.pc.ioc.inject.InjectHttp;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastHttpHander {

	public static void ajax(String url, LinkedHashMap<String, String> params, InternetConfig config, final Object observer)
			throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> p : params.entrySet())
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		FastHttp.async(url, form.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded", config.key,
				new AjaxCallBack() {
					@Override
					public void callBack(ResponseEntity status) {
						for (Class<?> c = observer.getClass(); c != null; c = c.getSuperclass())
							for (Method m : c.getDeclaredMethods())
								if (m.isAnnotationPresent(InjectHttp.class)) {
									try {
										m.setAccessible(true);
										m.invoke(observer, status);
									} catch (Exception e) {
										throw new RuntimeException(e);
									}
									return;
								}
					}

					@Override
					public boolean stop() {
						return false;
					}
				});
	}
}
