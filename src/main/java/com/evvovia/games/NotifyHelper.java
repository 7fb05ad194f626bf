package com.evvovia.games;

import android.content.Context;
import android.content.Intent;

public class NotifyHelper {
	private static Context p_context = null;
	public static void init(Context pcontext) {
		p_context = pcontext;
	}
	
	public static void startListener (String params) {
		Intent i = new Intent(p_context.getApplicationContext(), HONotificationService.class);
		i.putExtra("message", params);

		p_context.startService(i);
	}
	
	public static void stopListener () {
		p_context.stopService(new Intent(p_context.getApplicationContext(), HONotificationService.class));
	}
}
