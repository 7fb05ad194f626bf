/*
 * Static bridge that starts HONotificationService with a JSON config string in its "message"
 * extra, and stops it again. init must be called first, because both methods use the stored
 * context.
 */
package com.evvovia.games;

import android.content.Context;
import android.content.Intent;

public class NotifyHelper {
	private static Context sContext = null;
	public static void init(Context pcontext) {
		sContext = pcontext;
	}
	
	public static void startListener (String params) {
		Intent i = new Intent(sContext.getApplicationContext(), HONotificationService.class);
		i.putExtra("message", params);

		sContext.startService(i);
	}
	
	public static void stopListener () {
		sContext.stopService(new Intent(sContext.getApplicationContext(), HONotificationService.class));
	}
}
