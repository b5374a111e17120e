/*
 * Holds a user session returned by the server: session key, user id and name, points, avatar, last
 * app used, bound email and mobile, item signature, platform, brand and last login time.
 * parseUserSession accepts only objects with a non-empty "session_key". Other fields are optional
 * and default to empty strings or 0, except brand, which falls back to "unknown", and the last app
 * platform, which falls back to "android". The rest of the class is accessors over this state.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserSession {
	private String userId;
	private String username;
	private int point;
	private String sessionKey;
	private String avatar;
	private String lastAppId;
	private String lastAppName;
	private String bindEmail;
	private String bindMobile;
	/**
	 * Parsed from "last_app_platform" and never null after parseUserSession.
	 */
	private String[] lastAppPlatforms;
	/**
	 * Protected, so subclasses can set it directly. It holds the raw "last_login" value, 0 when
	 * absent.
	 */
	protected long lastLogin;
	private String itemsSig;
	private String platform;
	private String brand;

	public static UserSession parseUserSession(JSONObject json) {
		UserSession session = new UserSession();
		String sessionKey = json.optString("session_key");
		// The session key is the only required key, so a session may still carry an empty user id
		// or username.
		if (TextUtils.isEmpty(sessionKey)) {
			return null;
		}
		session.setUserId(json.optString("user_id"));
		session.setUsername(json.optString("username"));
		session.setPoint(json.optInt("point"));
		session.setAvatar(json.optString("avatar"));
		session.setLastAppId(json.optString("last_app_id"));
		session.setLastAppName(json.optString("last_app_name"));
		session.setSessionKey(sessionKey);
		session.setBindEmail(json.optString("bind_email"));
		session.setBindMobile(json.optString("bind_mobile"));
		session.setItemsSig(json.optString("items_sig"));
		session.setPlatform(json.optString("platform"));
		// "unknown" is used only when the key is missing. A present but empty "brand" stays an
		// empty string.
		session.setBrand(json.optString("brand", "unknown"));
		session.setLastLogin(json.optLong("last_login"));
		// platforms come as a comma-separated list
		String lastAppPlatform = json.optString("last_app_platform", "android");
		if (lastAppPlatform.indexOf(',') == -1) {
			session.setLastAppPlatforms(new String[] { lastAppPlatform });
		} else {
			session.setLastAppPlatforms(lastAppPlatform.split(","));
		}
		return session;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setLastAppPlatforms(String[] platforms) {
		lastAppPlatforms = platforms;
	}

	public String getUserId() {
		return userId;
	}

	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPoint() {
		return point;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setLastAppName(String lastAppName) {
		this.lastAppName = lastAppName;
	}

	public String getLastAppName() {
		return lastAppName;
	}

	public void setLastAppId(String lastAppId) {
		this.lastAppId = lastAppId;
	}

	public String getLastAppId() {
		return lastAppId;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setItemsSig(String itemsSig) {
		this.itemsSig = itemsSig;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public long getLastLogin() {
		return lastLogin;
	}
}
