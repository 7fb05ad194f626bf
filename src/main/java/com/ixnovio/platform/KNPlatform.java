package com.ixnovio.platform;

import android.app.Activity;

import com.ixnovio.platform.login.VariableManager;

public class KNPlatform {
	private static KNPlatform instance;

	private Activity rootActivity;
	private KNInitConfiguration configuration;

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
}
