/*
 * Singleton registry that maps each callback type to one PlatformCallback; the login flow looks up
 * the LOGIN entry to report uid, nickname and session id.
 */
package com.ixnovio.platform;

import java.util.HashMap;
import java.util.Map;

public class KNPlatformListener {
	private static KNPlatformListener instance;

	public enum TYPE {
		LOGIN
	}

	public interface PlatformCallback {
		public void finishLogin(String uid, String nickname, String sessionId);
	}

	private Map<TYPE, PlatformCallback> callbacks = new HashMap<TYPE, PlatformCallback>();

	public synchronized static KNPlatformListener getInstance() {
		if (instance == null) {
			instance = new KNPlatformListener();
		}
		return instance;
	}

	public void setPlatformCallback(TYPE type, PlatformCallback callback) {
		// A second call for the same type replaces the earlier callback; the getter returns null
		// until a callback has been set.
		callbacks.put(type, callback);
	}

	public PlatformCallback getPlatformCallback(TYPE type) {
		return callbacks.get(type);
	}
}
