/*
 * Represents one chat message with the sender's id, name, avatar, points and gender, parsed from
 * JSON. parseChatMessage needs both "id" and "user_id" and returns null without either. The
 * remaining keys fall back to empty strings, 0 or false.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChatMessage {
	private String id;
	private String userId;
	private String username;
	private boolean female;
	private String avatar;
	private String message;
	/**
	 * Raw long value of "sent" as the server gives it, 0 when the key is absent.
	 */
	private long sent;
	private int point;

	public static ChatMessage parseChatMessage(JSONObject json) {
		ChatMessage m = new ChatMessage();
		String id = json.optString("id");
		String userId = json.optString("user_id");
		// A message is dropped when it lacks a sender id as well as when it lacks its own id.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId)) {
			return null;
		}
		m.setId(id);
		m.setUserId(userId);
		m.setUsername(json.optString("username"));
		m.setAvatar(json.optString("avatar"));
		m.setPoint(json.optInt("point"));
		m.setMessage(json.optString("message"));
		m.setSent(json.optLong("sent"));
		// "f" or "F" sets female, and any other or missing gender leaves it false.
		m.setFemale("F".equalsIgnoreCase(json.optString("gender")));
		return m;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setSent(long sent) {
		this.sent = sent;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFemale(boolean female) {
		this.female = female;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
