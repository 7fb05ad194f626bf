/*
 * Process-wide singleton of plain fields. KNPlatform.onCreate sets the app id used in request
 * params, and the login flow fills in the user, token, nickname, session and account flags. Only
 * app id, user id and session id have getters here.
 */
package com.ixnovio.platform.login;

/** The platform's login state. */
public class VariableManager {
	private static VariableManager instance;

	private String appId;
	private String userId;
	private String token;
	private String nickname;
	private String sessionId;
	private long sessionExpireTime;
	private boolean weakAccount;

	public synchronized static VariableManager getInstance() {
		if (instance == null) {
			instance = new VariableManager();
		}
		return instance;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSessionExpireTime(long sessionExpireTime) {
		this.sessionExpireTime = sessionExpireTime;
	}

	public void setWeakAccount(boolean weakAccount) {
		this.weakAccount = weakAccount;
	}
}
