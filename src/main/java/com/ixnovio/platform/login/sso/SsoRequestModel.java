/*
 * Request to /sso/login that carries another app's id, a user id and a login token alongside the
 * basic params.
 */
package com.ixnovio.platform.login.sso;

import com.ixnovio.platform.helper.http.BaseRequestModel;

public class SsoRequestModel extends BaseRequestModel {
	public SsoRequestModel() {
		super("/sso/login");
	}

	public void setAppid1(String appid1) {
		params.put("appid1", appid1);
	}

	public void setUid(String uid) {
		params.put("uid", uid);
	}

	public void setLoginToken(String loginToken) {
		params.put("login_token", loginToken);
	}
}
