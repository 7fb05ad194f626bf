/*
 * Singleton that resolves resource ids by name through Resources.getIdentifier in the context's
 * own package, so this code never refers to a generated R class. An unknown name gives 0, which
 * later fails when used as a string or drawable id.
 */
package com.ixnovio.platform.resource;

import android.content.Context;

/** Resource ids by name, in the app's package. */
public class KNPlatformResource {
	private static KNPlatformResource instance;

	public synchronized static KNPlatformResource getInstance() {
		if (instance == null) {
			instance = new KNPlatformResource();
		}
		return instance;
	}

	public int getStyleResourceId(Context context, String name) {
		return getResourceId(context, name, "style");
	}

	public int getDrawableResourceId(Context context, String name) {
		return getResourceId(context, name, "drawable");
	}

	public int getStringResourceId(Context context, String name) {
		return getResourceId(context, name, "string");
	}

	private int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
