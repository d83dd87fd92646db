// Stand-in for the UMeng update agent (no update service here: does nothing).
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context c) {
	}
}
