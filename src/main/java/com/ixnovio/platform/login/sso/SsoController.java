package com.ixnovio.platform.login.sso;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixnovio.platform.KNInitConfiguration;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.KNPlatformListener;
import com.ixnovio.platform.advertise.Kick9AdvertiseManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixnovio.platform.helper.FirebaseAnalytics;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.ui.CommonDialog;
import com.ixnovio.platform.login.VariableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Single instance obtained through getInstance; models and latch are shared by the worker thread
 * and the connection callbacks, and each query resets both.
 */
public class SsoController {
	private static SsoController instance;
	private static final String logTag = "SsoController";

	private ISso iService;
	/**
	 * One connection object serves every bind; whichever path onServiceConnected takes, it ends by
	 * counting down the latch so the waiting worker thread can continue.
	 */
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iService = ISso.Stub.asInterface(service);
			KLog.d(logTag, "Bind Success:" + iService);
			try {
				String token = iService.getSsoToken();
				KLog.d(logTag, "Token received: " + !TextUtils.isEmpty(token));
				// Empty tokens, the literal "null" and tokens whose first field is "null" are
				// skipped and reach the final countDown below without adding a model.
				if (!TextUtils.isEmpty(token) && !token.equals("null") && !token.startsWith("null:")) {
					// The token is colon-separated: field 0 is the login token, 1 the app id, 2
					// the user id, 3 the user name and 5 the server mode, while field 4 is not
					// read; for "t:a:u:n:x:production" the app id is "a" and the server mode
					// "production".
					String[] array = token.split(":");
					SsoModel model = new SsoModel();
					String appid = array[1];
					String logintoken = array[0];
					String servermode = array[5];
					// Any missing or "null" key field drops the token; the countDown before return
					// is needed because the return skips the one at the end.
					if(TextUtils.isEmpty(appid) || appid.equals("null") || 
							TextUtils.isEmpty(servermode) || servermode.equals("null") || 
							TextUtils.isEmpty(logintoken) || logintoken.equals("null")) {
						KLog.d(logTag, "1...");
						latch.countDown();
						return;
					}
					// A token issued for this same app id is ignored, so only logins from other
					// apps are offered.
					if (appid.equals(VariableManager.getInstance().getAppId())) {
						KLog.d(logTag, "2...");
						latch.countDown();
						return;
					}
					// Server modes are compared case-insensitively against this app's
					// configuration, so "PRODUCTION" and "production" match; a mismatch drops the
					// token.
					if (!servermode.toLowerCase().equals(
							KNPlatform.getInstance().getConfiguration()
									.getServerMode().name().toLowerCase())) {
						KLog.d(logTag, "3...");
						latch.countDown();
						return;
					}
					
					// The package name comes from the bound component, so callers can tell which
					// app supplied the login.
					model.setPackageName(name.getPackageName());
					model.setAppid(appid);
					model.setUserid(array[2]);
					model.setUsername(array[3]);
					model.setLogintoken(logintoken);
					model.setServermode(servermode);

					KLog.e(logTag, "Appid: " + appid + "Userid: " + array[2] + "username: " + array[3]);

					models.add(model);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Reached after a kept token, a skipped empty token or a RemoteException, so the
			// waiting worker resumes in each of these cases.
			KLog.d(logTag, "4...");
			latch.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iService = null;
			KLog.d(logTag, "Disconnected...");
		}
		
	};
	
	public synchronized static SsoController getInstance() {
		if (instance == null) {
			instance = new SsoController();
		}
		return instance;
	}
	
	private List<SsoModel> models = new ArrayList<SsoModel>();
	private CountDownLatch latch;
	
	private SsoController() {
		
	}
	
	/**
	 * Clears earlier results and looks up activities for the region URI. If none exist, the
	 * listener is called at once on the calling thread with the empty list; otherwise it is called
	 * later from the worker thread.
	 */
	public void querySsoToken(final Context context,
			final OnSsoTokenCompleteListener listener) {
		latch = new CountDownLatch(1);
		models.clear();
		// The host is the region name in lower case followed by a fixed suffix; only apps
		// declaring an activity for this URI are contacted.
		Uri uri = Uri.parse("sso://" + KNPlatform.getInstance().getConfiguration().getRegion().name().toLowerCase() + "kick9");
		Intent intent = new Intent();
		intent.setData(uri);
		final List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
		if (resolveInfos.size() == 0) {
			if(listener != null) {
				listener.onComplete(models);
			}
			return;
		}
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Packages are bound one at a time: each bind is awaited before unbinding and
				// moving on, so the single connection object serves one service at a time.
				for(ResolveInfo info : resolveInfos){
					String pkgName = info.activityInfo.packageName;
					// The calling app itself is never bound.
					if(pkgName.equals(context.getPackageName())){
						continue;
					}
					try {
						Intent service = new Intent(
								"com.ixnovio.platform.login.sso.ISsoService");
						// The service is addressed by the other package plus this library's
						// ISsoService class name, so only apps shipping that same service class
						// can answer.
						ComponentName name = new ComponentName(pkgName, ISsoService.class.getName());
						service.setComponent(name);
						KLog.d(logTag, name.toString());
						// each bound service needs its own latch to wait on
						latch = new CountDownLatch(1);
						// If bindService returns false no callback will arrive, so the latch is
						// released here to keep await from blocking forever.
						if (!context.bindService(service, connection,
								Context.BIND_AUTO_CREATE)) {
							latch.countDown();
						}
						KLog.d(logTag, "await...");
						latch.await();
						KLog.d(logTag, "notify...");
						context.unbindService(connection);
					} catch (InterruptedException | SecurityException e) {
						e.printStackTrace();
					}
						
				}
				// The listener receives the shared models list itself, which the next query
				// clears.
				if(listener != null) {
					listener.onComplete(models);
				}
			}
			
		}).start();
	}
	
	/**
	 * Sends the chosen model's app id, user id and login token to the server, and on error code 0
	 * makes the returned account this app's current login. Handler message 11 goes out before the
	 * request and 12 when any reply or network error arrives; 13 follows a successful login.
	 */
	public void ssoLogin(final Activity activity, final Handler handler, SsoModel ssoModel) {
		SsoRequestModel model = new SsoRequestModel();
		model.setBasicParams();
		model.setAppid1(ssoModel.getAppid());
		model.setUid(ssoModel.getUserid());
		model.setLoginToken(ssoModel.getLogintoken());
		
		handler.sendEmptyMessage(11);
		final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				handler.sendEmptyMessage(12);
				// A reply without a status object, or with a status lacking error or msg, is
				// treated as a server error and nothing is stored.
				if (!json.has("status")) {
					CommonDialog.onServerError(activity);
					return;
				}
				JSONObject status = json.optJSONObject("status");
				if (!status.has("error") || !status.has("msg")) {
					CommonDialog.onServerError(activity);
					return;
				}
				int errcode = status.optInt("error");
				if (errcode == 0) {// 登陆成功
					String uid = status.optString("uid");
					String nickname = status.optString("nickname");
					String message = status.optString("msg");
					String token = status.optString("login_token");
					String expire_t1 = status.optString("expire_t1");
					String sid = status.optString("session_id");
					String expire_t2 = status.optString("expire_t2");
					int isWeak = status.optInt("isweak");

					// The saved app id is this app's own, not the one carried by the SSO token.
					PreferenceUtils.saveString(activity, "app_id", VariableManager.getInstance().getAppId());
					PreferenceUtils.saveString(activity, "user_id", uid);
					PreferenceUtils.saveString(activity, "nickname", nickname);
					PreferenceUtils.saveString(activity, "login_token", token);
					PreferenceUtils.saveString(activity, "token_expire_time", expire_t1);
					PreferenceUtils.saveString(activity, "message", message);

					VariableManager.getInstance().setUserId(uid);
					VariableManager.getInstance().setToken(token);
					VariableManager.getInstance().setNickname(nickname);
					VariableManager.getInstance().setSessionId(sid);
					VariableManager.getInstance().setSessionExpireTime(Long.valueOf(expire_t2));
					
					if (isWeak == 1) {
						VariableManager.getInstance().setWeakAccount(true);
					} else {
						VariableManager.getInstance().setWeakAccount(false);
					}

					// The login callback, if registered, is called only after the values above are
					// saved, so it can read them back.
					KNPlatformListener.PlatformCallback callback = KNPlatformListener
							.getInstance().getPlatformCallback(KNPlatformListener.TYPE.LOGIN);

					PreferenceUtils.saveDashboardTabs();
					
					if (callback != null) {
						callback.finishLogin(uid, nickname, sid);
					}

					FirebaseAnalytics.onUserLogin(activity, uid);

					// The advertising login event is sent only in production server mode.
					if (KNPlatform.getInstance().getConfiguration()
							.getServerMode() == KNInitConfiguration.KNPlatformServerMode.PRODUCTION) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("userid", uid);
						Kick9AdvertiseManager.getInstance().onLogin(params);
					}

					FirebaseAnalytics.onEvent(activity, "new_enter_kick9",
							null);
					FirebaseAnalytics.onEvent(activity,
							"new_login_by_kick9_account", null);
					FirebaseAnalytics.onEvent(activity, "new_login_by_sso",
							null);

					handler.sendEmptyMessage(13);

				} else {
					// A missing message becomes an empty string for the error dialog.
					String errorMsg = TextUtils.isEmpty(status.optString("msg"))?"":status.optString("msg");
					CommonDialog.onErrorCode(activity, errorMsg);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(12);
				CommonDialog.onRequsetError(activity);
				error.printStackTrace();
			}
		};
		RequestQueue mQueue = KNPlatform.getInstance().getRequestQueue();
		mQueue.add(new JsonObjectRequest(Request.Method.GET, model.toUrl(), null, listener, errorListener));
		mQueue.start();
	}
	
	/**
	 * Callback for querySsoToken; it runs on the caller's thread when no SSO app is found and on
	 * the worker thread otherwise.
	 */
	public interface OnSsoTokenCompleteListener {
		public void onComplete(List<SsoModel> models);
	}
}
