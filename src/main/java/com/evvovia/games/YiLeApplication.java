/*
 * Lazily created singleton that holds a context and the current user id, which starts as "nouid".
 * It saves and compares the last user id in the "userId" preferences under key "UId", and getField
 * reads one value from a JSON string. init must run before any preference method is called.
 */
package com.evvovia.games;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class YiLeApplication{

	private Context mContext;
	private static YiLeApplication yiLeApplication;
	private String uid = "nouid";
	public static YiLeApplication getInstance(){
		if (yiLeApplication == null){
			yiLeApplication = new YiLeApplication();
		}
		return yiLeApplication;
	}

	public void init(Context context){
		mContext = context;
	}

	/**
	 * Stores userId as the current uid first, then returns true when nothing is saved yet or the
	 * saved id matches. So true means a first or unchanged user.
	 */
	public boolean isChangeUser(String userId){
		uid = userId;
		SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		String id = preferences.getString("UId", "");
		if (id.equals("") || id.equals(userId)) return true;
		else return false;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String userid) {
		this.uid = userid;
	}

	public void saveUserId(String userId) {
		SharedPreferences preferences = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); // 获取编辑器
		editor.putString("UId", userId);
		// commit writes to disk synchronously and returns whether it succeeded; that result is
		// ignored here.
		editor.commit(); // 提交修改
	}
	
	/**
	 * Returns null when the text is not valid JSON or the key is missing, because JSONObject.get
	 * throws in both cases.
	 */
	public static Object getField(String purchaseInfo , String info) {
		JSONObject jsData;
		try {
			jsData = new JSONObject(purchaseInfo);
			return jsData.get(info);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
