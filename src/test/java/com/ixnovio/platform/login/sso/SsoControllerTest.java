/*
 * Robolectric tests of single sign-on between platform apps, using the activity, the handler, the
 * recorded handler messages and the server inherited from PlatformTest. installApp fakes another
 * app that has an sso-scheme view activity and a bindable ISsoService returning a given token. The
 * tests check which tokens querySsoToken accepts. They check that ssoLogin reports uid, nickname
 * and session through the LOGIN callback and then publishes the new login through this app's own
 * ISsoService. They also check how server errors and transport failures reach the user.
 */
package com.ixnovio.platform.login.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.login.VariableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Loop;
import testing.PlatformTest;
import us.ixnovio.k3000000051.c3101000001.R;

@RunWith(RobolectricTestRunner.class)
public class SsoControllerTest extends PlatformTest {
	private void installApp(String packageName, final String token) {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("sso");
		filter.addDataAuthority("uskick9", null);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
		// The component names ISsoService's class inside the other package, so binding to it
		// reaches the stub defined below.
		Intent service = new Intent("com.ixnovio.platform.login.sso.ISsoService")
				.setComponent(new ComponentName(packageName, ISsoService.class.getName()));
		// Robolectric hands back this stub binder for any bind to that intent.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
				service.getComponent(), new ISso.Stub() {
					@Override
					public String getSsoToken() {
						return token;
					}
				});
	}

	/**
	 * App id 999 belongs to another app; u42 is the uid the login is expected to report.
	 */
	private static SsoModel model(String token) {
		SsoModel model = new SsoModel();
		model.setAppid("999");
		model.setUserid("u42");
		model.setLogintoken(token);
		return model;
	}

	private String sharedToken() throws Exception {
		// Binds this app's own ISsoService directly and reads its token through the AIDL
		// interface.
		return ISso.Stub.asInterface(Robolectric.buildService(ISsoService.class).create().get().onBind(null)).getSsoToken();
	}

	private List<SsoModel> query() throws Exception {
		final AtomicReference<List<SsoModel>> found = new AtomicReference<List<SsoModel>>();
		SsoController.getInstance().querySsoToken(activity, new SsoController.OnSsoTokenCompleteListener() {
			@Override
			public void onComplete(List<SsoModel> models) {
				// The list is copied so later changes to the controller's list cannot alter the
				// result.
				found.set(new ArrayList<SsoModel>(models));
			}
		});
		// The query completes only after its bindings answer, so the test polls for the result.
		Loop.until(() -> found.get() != null);
		return found.get();
	}

	@Test
	public void findsUsableLoginsOfOtherApps() throws Exception {
		// The only token expected to be accepted: another app's id, production mode, and every
		// field present.
		installApp("com.other.good", "tok1:999:u42:Alice:1800000000:production");
		// Carries this app's own id, 30000051, and is expected to be filtered out.
		installApp("com.other.same", "tok2:30000051:u43:Bob:1800000000:production");
		// Sandbox mode, expected to be left out of a production app's results.
		installApp("com.other.sandbox", "tok3:998:u44:Carl:1800000000:sandbox");
		// What an app with no saved login publishes through ISsoService; it must not count as a
		// login.
		installApp("com.other.none", "null:null:null:null:null:PRODUCTION");
		installApp("com.other.unbindable", "tok5:997:u45:Dan:1800000000:production");
		// Binding this one fails, and it drops out without holding back the others.
		shadowOf(activity.getApplication()).declareComponentUnbindable(
				new ComponentName("com.other.unbindable", ISsoService.class.getName()));
		List<SsoModel> found = query();
		assertEquals(1, found.size());
		SsoModel model = found.get(0);
		assertEquals("com.other.good", model.getPackageName());
		assertEquals("999", model.getAppid());
		assertEquals("u42", model.getUserid());
		assertEquals("Alice", model.getUsername());
		assertEquals("tok1", model.getLogintoken());
		assertEquals("production", model.getServermode());

		// When every bind throws, the query still completes, with an empty list.
		shadowOf(activity.getApplication()).setThrowInBindService(new SecurityException("not exported"));
		assertEquals(0, query().size());
	}

	@Test
	public void logsInWithAnotherAppsTokenAndSharesIt() throws Exception {
		// With no login saved yet, this app's own published token starts with the text null.
		assertTrue(sharedToken().startsWith("null:"));
		final String[] login = new String[3];
		KNPlatformListener.getInstance().setPlatformCallback(KNPlatformListener.TYPE.LOGIN,
				new KNPlatformListener.PlatformCallback() {
					@Override
					public void finishLogin(String uid, String nickname, String sessionId) {
						login[0] = uid;
						login[1] = nickname;
						login[2] = sessionId;
					}
				});
		// On success the handler receives 11, 12 and 13 in that order, with 13 last.
		SsoController.getInstance().ssoLogin(activity, handler, model("tok1"));
		Loop.until(() -> messages.contains(13));
		assertEquals(List.of(11, 12, 13), messages);
		assertEquals("u42", login[0]);
		// The nickname comes from the server's answer, since the model has no username set.
		assertEquals("playeru42", login[1]);
		assertEquals(VariableManager.getInstance().getSessionId(), login[2]);
		assertEquals("u42", VariableManager.getInstance().getUserId());

		// After login the published token holds the saved login token, this app's own id rather
		// than 999, the user id and nickname, and the server mode as the enum name.
		String[] shared = sharedToken().split(":");
		assertEquals(PreferenceUtils.loadString(activity, "login_token", null), shared[0]);
		assertEquals("30000051", shared[1]);
		assertEquals("u42", shared[2]);
		assertEquals("playeru42", shared[3]);
		assertEquals("PRODUCTION", shared[5]);
	}

	@Test
	public void showsTheServersErrorAndTheRequestsFault() throws Exception {
		// An empty token makes the server answer with an error text, which is shown as-is in a
		// dialog; only 11 and 12 reach the handler.
		SsoController.getInstance().ssoLogin(activity, handler, model(""));
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("login_token is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(List.of(11, 12), messages);

		// With the server stopped, the request fails in transport and the generic request-error
		// string is shown instead.
		server.stop();
		// Reset so that the wait below sees only the new dialog.
		ShadowAlertDialog.reset();
		SsoController.getInstance().ssoLogin(activity, handler, model("tok1"));
		Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.k9_request_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
