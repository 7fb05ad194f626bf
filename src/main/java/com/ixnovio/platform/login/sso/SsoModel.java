/*
 * Mutable holder for the fields parsed from another app's SSO token, plus the package the token
 * came from. Every field starts as null, and each getter returns what its setter last stored.
 */
package com.ixnovio.platform.login.sso;

/** Another platform app's login, as its ISsoService tells it. */
public class SsoModel {
	private String packageName;
	private String appid;
	private String userid;
	private String username;
	private String logintoken;
	/**
	 * Holds the raw text from the token, for example "production", not the enum.
	 */
	private String servermode;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLogintoken() {
		return logintoken;
	}

	public void setLogintoken(String logintoken) {
		this.logintoken = logintoken;
	}

	public String getServermode() {
		return servermode;
	}

	public void setServermode(String servermode) {
		this.servermode = servermode;
	}
}
