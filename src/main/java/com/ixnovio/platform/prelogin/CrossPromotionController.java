/*
 * Fetches the cross-promotion list for this package and decides whether to show it, pass on to the
 * pre-login announcement, or report an error. getCrossPromotionAnnounce stores the activity and
 * handler, queues a Volley request and sends message 8. The response path sends 9 and hands the
 * JSON to parseCrossPromotionResponse, which filters entries with a persisted counter and
 * per-image dates. In normal mode results return as Handler messages; in async-login mode this
 * controller opens CrossPromotionDialog itself or calls PreLoginController.
 */
package com.ixnovio.platform.prelogin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnovio.platform.KNPlatform;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnovio.platform.helper.AppHelper;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossPromotionController {
	private static final String TAG = "CrossPromotionController";
	
	private static CrossPromotionController instance;
	
	private CrossPromotionModel model;

	private Activity activity;
	/**
	 * Holds the raw list value from the last response; it is cast to JSONArray when parsed.
	 */
	private Object list;
	private Handler handler;
	
	/**
	 * Created on the first async display and reused afterwards.
	 */
	public CrossPromotionDialog crossPromotionDialog;
	
	private CrossPromotionController() {
	}
	
	public synchronized static CrossPromotionController getInstance() {
		if (instance == null) {
			instance = new CrossPromotionController();
		}
		return instance;
	}
	
	/**
	 * isAsyncLogin chooses between reporting through the handler and acting directly; bManual
	 * marks a user-opened request, which bypasses the display counter and the per-day image
	 * filter.
	 */
	public void getCrossPromotionAnnounce(final Activity activity, final Handler handler, final boolean isAsyncLogin, final boolean bManual){
		KLog.d(TAG, "getCrossPromotionAnnounce");
		this.activity = activity;
		// The handler field is set only in normal mode; parsing and the error helpers send through
		// this field.
		if (handler != null && !isAsyncLogin) {
			this.handler = handler;
		}
		model = new CrossPromotionModel();
		model.setBasicParams();
		model.setPackageName(KNPlatform.getInstance().getPackageName());
		KLog.d(TAG, model.toUrl());
		
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject json) {
				KLog.d(TAG, json.toString());
				// In normal mode, message 9 is sent before parsing, so the caller learns the
				// request ended whatever the outcome.
				if (!isAsyncLogin) {
					handler.sendEmptyMessage(9);
				}
				parseCrossPromotionResponse(json, isAsyncLogin, bManual);
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (!isAsyncLogin) {
					handler.sendEmptyMessage(9);
					KLog.w(TAG, error.toString());
					// A 401 status produces message 401; no response or any other status produces
					// message 5.
					if(error.networkResponse == null){
						dispatcheCrossPromotionError();
					} else if (error.networkResponse.statusCode == 401) {
						dispatcheCrossPromotionError(error.networkResponse.statusCode);
					} else {
						dispatcheCrossPromotionError();
					}
				}
			}
		};

		Map<String, String> params = new HashMap<String, String>();
		CustomVolleyRequest request = new CustomVolleyRequest(model.toUrl(), params, listener, errorListener);

		RequestQueue mQueue = KNPlatform.getInstance().getRequestQueue();
		mQueue.add(request);
		mQueue.start();

		// Message 8 is sent as soon as the request is queued.
		if(handler != null){
			handler.sendEmptyMessage(8);
		}
	}
	
	private void parseCrossPromotionResponse(JSONObject json, boolean isAsyncLogin, boolean bManual){
		// A reply without list counts as an error in normal mode and is ignored in async mode.
		if(!json.has("list")){
			if (!isAsyncLogin) {
				dispatcheCrossPromotionError();
			}
		} else {
			try {
				// count is the server's threshold, and cpcount is a persisted counter raised by
				// one on each automatic fetch. For example, with count 3, automatic fetches 1 to 3
				// give spcount 1 to 3, which is still at or below 3, so the promotion is skipped;
				// the fourth fetch shows it.
				int count = json.optInt("count", 0);
				int spcount = PreferenceUtils.loadInt(activity, "cpcount", 0);
				if(!bManual){
					KLog.d(TAG, "count=" + count + ",spcount=" + spcount);
					spcount++;
					PreferenceUtils.saveInt(activity, "cpcount", spcount);
				}
				// Manual requests never take this skip branch.
				if (!bManual && spcount <= count) {
					if(!isAsyncLogin) {
						handler.sendEmptyMessage(14);
					} else {
						PreLoginController.getInstance().getPreLoginAnnounce(KNPlatform.getInstance().getRootActivity(), null, true);
					}
				} else {
					
					list = json.get("list");
					
					JSONObject entry;
					String image;
					ArrayList<String> proList = new ArrayList<String>();
					if(list != null){
						JSONArray arr = (JSONArray) list;
						int len = arr.length();
						
						for (int i = 0; i < len; i++) {
							entry = arr.optJSONObject(i);
							
							// Only entries with status 1 are kept.
							if(entry.optInt("status") == 1){
								image = entry.optString("image");
								// On automatic fetches, an image is left out when the value stored
								// under its own key equals AppHelper.formatDate().
								if(!bManual && AppHelper.formatDate().equals(PreferenceUtils.loadString(activity, image, ""))){
									continue;
								}
								
								// Each kept entry is reduced to title, image, type and url and
								// passed on as a JSON string.
								JSONObject promotion = new JSONObject();
								
								promotion.put("title", entry.optString("title"));
								promotion.put("image", image);
								promotion.put("type", entry.optInt("type"));
								promotion.put("url", entry.optString("url"));
								proList.add(promotion.toString());
							}
						}
					}
					

					Bundle bundle = new Bundle();
					if(!isAsyncLogin) {
						// In normal mode an empty result sends 14; otherwise message 13 carries
						// the strings under the key "cp".
						if(proList.size() == 0){
							handler.sendEmptyMessage(14);
						} else {
							bundle.putStringArrayList("cp", proList);
							Message msg = handler.obtainMessage();
							msg.what = 13;
							msg.setData(bundle);
							handler.sendMessage(msg);
						}
					} else {
						// In async mode an empty automatic result moves on to the pre-login
						// announcement, while a manual request opens the dialog even with no
						// entries.
						if (!bManual && proList.size() == 0) {
							PreLoginController.getInstance().getPreLoginAnnounce(KNPlatform.getInstance().getRootActivity(), null, true);
						} else {
							if(crossPromotionDialog == null){
								crossPromotionDialog = new CrossPromotionDialog(activity, handler);
							}
							crossPromotionDialog.show();
							KLog.d(TAG, "proList.size()=" + proList.size());
							crossPromotionDialog.showCrossPromotionView(proList, isAsyncLogin, bManual);
						}
					}
				}
			} catch (JSONException e) {
				if (!isAsyncLogin) {
					dispatcheCrossPromotionError();
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both error helpers send through the stored handler field with arg1 set to 1; the status code
	 * argument is not put into the message.
	 */
	private void dispatcheCrossPromotionError() {
		Message msg = handler.obtainMessage(5);
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
	
	private void dispatcheCrossPromotionError(int status_code) {
		Message msg = handler.obtainMessage(401);
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}
}
