/*
 * Reads the platform's app id, server mode, region and server URL once from the application's
 * manifest meta-data and exposes them through read-only getters. KNPlatform builds one in
 * onCreate. The SSO service builds its own copy to read the server mode.
 */
package com.ixnovio.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class KNInitConfiguration {
	public enum KNPlatformServerMode {
		PRODUCTION, SANDBOX
	}

	public enum KNPlatformRegion {
		US
	}

	private String appId;
	private KNPlatformServerMode serverMode;
	private KNPlatformRegion region;
	private String serverUrl;

	/** Reads the platform settings from the manifest's meta-data. */
	public KNInitConfiguration(Context context) {
		Bundle meta;
		try {
			meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrows the checked lookup failure as an unchecked error so that callers need not
			// handle it.
			throw new IllegalStateException(e);
		}
		// String.valueOf is used because meta-data may hold the id as a number; if the key is
		// missing, the result is the text "null".
		appId = String.valueOf(meta.get("knplatform_app_id"));
		// Enum.valueOf throws if the value is missing or is not exactly PRODUCTION or SANDBOX,
		// case included.
		serverMode = KNPlatformServerMode.valueOf(meta.getString("knplatform_server_mode"));
		region = KNPlatformRegion.valueOf(meta.getString("knplatform_region"));
		serverUrl = meta.getString("knplatform_server_url");
	}

	public String getAppId() {
		return appId;
	}

	public KNPlatformServerMode getServerMode() {
		return serverMode;
	}

	public KNPlatformRegion getRegion() {
		return region;
	}

	public String getServerUrl() {
		return serverUrl;
	}
}
