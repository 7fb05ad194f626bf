/*
 * Keeps in one static field the Activity used by plug-in calls; each init call replaces it.
 */
package com.evvovia.games;

import android.app.Activity;

public class PlugInHelper {
	// 插件调用使用的Activity
	private static Activity sActivity = null;

	public static void init(Activity activity) {
		sActivity = activity;
	}
}
