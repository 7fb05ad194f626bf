/*
 * Builds a request URL from the configured server URL, a fixed path and query params kept in
 * insertion order; subclasses add their own entries to the protected map.
 */
package com.ixnovio.platform.helper.http;

import android.net.Uri;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.VariableManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the platform server: its path and its params. */
public class BaseRequestModel {
	private final String path;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();

	public BaseRequestModel(String path) {
		this.path = path;
	}

	/**
	 * The app id comes from VariableManager, so KNPlatform.onCreate must have run before this is
	 * called.
	 */
	public void setBasicParams() {
		params.put("appid", VariableManager.getInstance().getAppId());
	}

	public String toUrl() {
		// Base URL and path are joined by plain concatenation, so a base with no trailing slash
		// plus "/sso/login" gives base/sso/login.
		Uri.Builder builder = Uri.parse(KNPlatform.getInstance().getConfiguration().getServerUrl() + path).buildUpon();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}
}
