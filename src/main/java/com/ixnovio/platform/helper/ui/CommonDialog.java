/*
 * Shows a plain alert with one OK button, looking up the message and button text by resource name
 * in the app's package. The two named helpers use fixed string names. onErrorCode shows any text
 * it is given, such as an error message returned by the server.
 */
package com.ixnovio.platform.helper.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixnovio.platform.resource.KNPlatformResource;

/** Tells the user what went wrong. */
public class CommonDialog {
	public static void onServerError(Activity activity) {
		onErrorCode(activity, activity.getString(string(activity, "k9_server_error")));
	}

	public static void onRequsetError(Activity activity) {
		onErrorCode(activity, activity.getString(string(activity, "k9_request_error")));
	}

	public static void onErrorCode(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setMessage(msg)
				.setPositiveButton(string(activity, "k9_ok"), null).show();
	}

	private static int string(Activity activity, String name) {
		return KNPlatformResource.getInstance().getStringResourceId(activity, name);
	}
}
