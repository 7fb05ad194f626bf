/*
 * Thin static wrappers that pass tag and message straight to android.util.Log at debug, warning
 * and error level.
 */
package com.ixnovio.platform.helper;

import android.util.Log;

public class KLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
