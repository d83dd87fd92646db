// Stand-in for the Baidu search server's data: the place list in places.csv, and delivery of results on the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Places {
	public static final List<PoiInfo> ALL = new ArrayList<>();

	static {
		try (BufferedReader r = new BufferedReader(
				new InputStreamReader(Places.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
			for (String l; (l = r.readLine()) != null;) {
				String[] f = l.split(",");
				if (l.startsWith("#") || f.length < 5)
					continue;
				PoiInfo p = new PoiInfo();
				p.name = f[0];
				p.address = f[1];
				p.city = f[2];
				p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
				ALL.add(p);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
