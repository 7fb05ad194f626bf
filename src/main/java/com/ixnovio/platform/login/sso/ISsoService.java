/*
 * Bound service whose binder returns the saved login as one colon-joined string. It takes five
 * preference values in a fixed order, each followed by a colon, then appends the configured server
 * mode name. A missing preference is appended as the text "null", so an app with no saved login
 * answers "null:null:null:null:null:PRODUCTION" or the SANDBOX form.
 */
package com.ixnovio.platform.login.sso;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.helper.PreferenceUtils;

/** Tells the platform's other apps this app's saved login. */
public class ISsoService extends Service {
	private final ISso.Stub binder = new ISso.Stub() {
		@Override
		public String getSsoToken() {
			// login_token:app_id:user_id:nickname:token_expire_time:servermode
			String[] keys = {"login_token", "app_id", "user_id", "nickname", "token_expire_time"};
			StringBuilder token = new StringBuilder();
			for (String key : keys) {
				token.append(PreferenceUtils.loadString(ISsoService.this, key, null)).append(':');
			}
			return token.append(new KNInitConfiguration(ISsoService.this).getServerMode().name()).toString();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
