/*
 * Process-wide singleton that holds the current Activity, the configuration read from the
 * manifest, and one Volley request queue built on first use. onCreate must run before
 * getConfiguration, getPackageName or getRequestQueue are useful. It sets the activity and the
 * configuration, and copies the app id into VariableManager, where request params read it.
 * onResume only swaps in the given activity, and the other lifecycle hooks do nothing.
 */
package com.ixnovio.platform;

import android.app.Activity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.login.VariableManager;

public class KNPlatform {
	private static KNPlatform instance;

	private Activity rootActivity;
	private KNInitConfiguration configuration;
	private RequestQueue requestQueue;

	public synchronized static KNPlatform getInstance() {
		if (instance == null) {
			instance = new KNPlatform();
		}
		return instance;
	}

	public void onCreate(Activity activity) {
		rootActivity = activity;
		configuration = new KNInitConfiguration(activity);
		VariableManager.getInstance().setAppId(configuration.getAppId());
	}

	public void onResume(Activity activity) {
		rootActivity = activity;
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestory() {
	}

	public KNInitConfiguration getConfiguration() {
		return configuration;
	}

	public Activity getRootActivity() {
		return rootActivity;
	}

	public String getPackageName() {
		return rootActivity.getPackageName();
	}

	/** The platform's one request queue, made on first use. */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// The queue holds the application context, not the Activity, so it outlives activity
			// swaps.
			requestQueue = Volley.newRequestQueue(rootActivity.getApplicationContext());
		}
		return requestQueue;
	}
}
