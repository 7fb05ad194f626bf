/*
 * Robolectric tests of the game activity's startup and of the application object's user tracking.
 * The first test checks sensor landscape orientation, keep-screen-on, and a LuaGLSurfaceView as
 * the first content child. It also checks that the platform configuration and app id come from the
 * manifest, and that resuming the first activity makes it the root activity again. The second test
 * checks user-switch detection and JSON field lookup.
 */
package com.evvovia.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.login.VariableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HOBaseTest {
	@Test
	public void startsTheGame() {
		ActivityController<HOBase> controller = Robolectric.buildActivity(HOBase.class).setup();
		HOBase activity = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);

		KNInitConfiguration configuration = KNPlatform.getInstance().getConfiguration();
		assertEquals(KNInitConfiguration.KNPlatformServerMode.PRODUCTION, configuration.getServerMode());
		assertEquals(KNInitConfiguration.KNPlatformRegion.US, configuration.getRegion());
		assertEquals("http://127.0.0.1:18080", configuration.getServerUrl());
		assertEquals("30000051", VariableManager.getInstance().getAppId());
		assertSame(activity, KNPlatform.getInstance().getRootActivity());

		// A second activity is set up first, so the next assertion shows that pausing and resuming
		// the first makes it the root activity again.
		Robolectric.buildActivity(HOBase.class).setup().get();
		controller.pause().resume();
		assertSame(activity, KNPlatform.getInstance().getRootActivity());
		assertEquals("us.ixnovio.k3000000051.c3101000001", KNPlatform.getInstance().getPackageName());
		controller.pause().stop().destroy();
	}

	@Test
	public void keepsTheLastUser() {
		YiLeApplication app = YiLeApplication.getInstance();
		app.init(Robolectric.buildActivity(HOBase.class).setup().get());
		// The expected results are true for u1 both before and after saving it, and false for u2;
		// the last assertion shows that getUid then returns u2.
		assertTrue(app.isChangeUser("u1"));
		app.saveUserId("u1");
		assertTrue(app.isChangeUser("u1"));
		assertFalse(app.isChangeUser("u2"));
		assertEquals("u2", app.getUid());

		// getField returns the parsed value (Integer 3 here) and returns null, rather than
		// throwing, for text that is not JSON.
		assertEquals(3, YiLeApplication.getField("{\"price\":3,\"sku\":\"gem\"}", "price"));
		assertNull(YiLeApplication.getField("not json", "price"));
	}
}
