/* Stand-in for the platform's Firebase analytics helper: logs each call, sends nothing. */
package com.ixnovio.platform.helper;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";

	public static void onUserLogin(Context context, String uid) {
		KLog.d(TAG, "onUserLogin " + uid);
	}

	public static void onEvent(Context context, String event, Bundle params) {
		KLog.d(TAG, "onEvent " + event + " " + params);
	}
}
