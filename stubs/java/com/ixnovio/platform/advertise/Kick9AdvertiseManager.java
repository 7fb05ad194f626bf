/* Stand-in for the platform's advertising manager: logs each call, sends nothing. */
package com.ixnovio.platform.advertise;

import com.ixnovio.platform.helper.KLog;

import java.util.HashMap;

public class Kick9AdvertiseManager {
	private static final Kick9AdvertiseManager instance = new Kick9AdvertiseManager();

	public static Kick9AdvertiseManager getInstance() {
		return instance;
	}

	public void onLogin(HashMap<String, Object> params) {
		KLog.d("Kick9AdvertiseManager", "onLogin " + params);
	}
}
