/*
 * Reads and writes single strings and ints in one private SharedPreferences file. All platform
 * code shares that file, including the SSO service that publishes the saved login.
 */
package com.ixnovio.platform.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static final String FILE = "knplatform";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		// commit writes synchronously, so a call made on the main thread waits for storage.
		preferences(context).edit().putString(key, value).commit();
	}

	public static String loadString(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		preferences(context).edit().putInt(key, value).commit();
	}

	public static int loadInt(Context context, String key, int defValue) {
		return preferences(context).getInt(key, defValue);
	}

	/** Nothing in the project shows dashboard tabs. */
	public static void saveDashboardTabs() {
	}
}
