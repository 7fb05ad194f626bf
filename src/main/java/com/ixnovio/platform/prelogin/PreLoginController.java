/*
 * Singleton that fetches the announcement through the shared request queue and, on success, shows
 * its title and content in an alert. The URL carries the app id as a query param, while the POST
 * body is an empty map. Failures are only logged as warnings. The method returns at once, and the
 * dialog appears when Volley delivers the response.
 */
package com.ixnovio.platform.prelogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.http.BaseRequestModel;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.HashMap;

import org.json.JSONObject;

/** Shows the platform's announcement before login. */
public class PreLoginController {
	private static final String TAG = "PreLoginController";

	private static PreLoginController instance;

	public synchronized static PreLoginController getInstance() {
		if (instance == null) {
			instance = new PreLoginController();
		}
		return instance;
	}

	public void getPreLoginAnnounce(final Activity activity, Handler handler, boolean isAsyncLogin) {
		BaseRequestModel model = new BaseRequestModel("/prelogin/announce");
		model.setBasicParams();
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				// optString returns an empty string for a missing key, so an answer without a
				// title or content still shows a dialog.
				new AlertDialog.Builder(activity).setTitle(json.optString("title"))
						.setMessage(json.optString("content"))
						.setPositiveButton(KNPlatformResource.getInstance().getStringResourceId(activity, "k9_ok"), null)
						.show();
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				KLog.w(TAG, error.toString());
			}
		};
		// Both getRequestQueue and toUrl depend on KNPlatform.onCreate having run.
		KNPlatform.getInstance().getRequestQueue().add(
				new CustomVolleyRequest(model.toUrl(), new HashMap<String, String>(), listener, errorListener));
	}
}
