/*
 * Lazily created singleton that only stores the Activity passed to setActivity; the class offers
 * no getter for it.
 */
package com.ixnovio.platform.cocos2dx;

import android.app.Activity;

public class KNPlatformCocos2dxHelper {
	private static KNPlatformCocos2dxHelper instance;

	private Activity activity;

	public synchronized static KNPlatformCocos2dxHelper getInstance() {
		if (instance == null) {
			instance = new KNPlatformCocos2dxHelper();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
