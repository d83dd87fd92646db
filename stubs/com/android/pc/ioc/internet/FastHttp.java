// Stand-in for com.android.pc's FastHttp: byte POSTs over HttpURLConnection, sync or async (result on the main thread).
package com.android.pc.ioc.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FastHttp {

	public static ResponseEntity postBytes(String url, byte[] body) {
		return post(url, body, "application/octet-stream", 0);
	}

	public static void ajaxPost(String url, byte[] body, AjaxCallBack cb) {
		async(url, body, "application/octet-stream", 0, cb);
	}

	static void async(final String url, final byte[] body, final String type, final int key, final AjaxCallBack cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final ResponseEntity e = post(url, body, type, key);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!cb.stop())
							cb.callBack(e);
					}
				});
			}
		}.start();
	}

	static ResponseEntity post(String url, byte[] body, String type, int key) {
		ResponseEntity e = new ResponseEntity();
		e.key = key;
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
			if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = c.getInputStream();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					b.write(buf, 0, n);
				in.close();
				e.content = b.toByteArray();
				e.status = 0;
			}
		} catch (IOException x) {
			x.printStackTrace();
		} finally {
			if (c != null)
				c.disconnect();
		}
		return e;
	}
}
