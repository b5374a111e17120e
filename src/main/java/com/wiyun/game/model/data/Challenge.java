/*
 * Holds one challenge between players, parsed from JSON by variants that differ in which key
 * carries the id and which fields they read. parseChallenge uses "challenge_id" and reads gender.
 * parseWithBlob uses "id" and adds the blob payload but not gender. parseBrief keeps only id,
 * message, bid, score and the blob flag. parseDefault is an alias for parseWithBlob. Each variant
 * returns null when its id key is empty.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Challenge {
	private String challengeId;
	private String userId;
	private String username;
	private boolean female;
	private String message;
	private boolean hasBlob;
	private int bidPoint;
	private int score;
	private String avatar;
	private int type;
	private String blob;

	public static Challenge parseChallenge(JSONObject json) {
		Challenge c = new Challenge();
		String id = json.optString("challenge_id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		c.setChallengeId(id);
		c.setUsername(json.optString("username"));
		c.setUserId(json.optString("user_id"));
		c.setMessage(json.optString("message"));
		c.setBidPoint(json.optInt("bid_point"));
		c.setScore(json.optInt("score"));
		c.setHasBlob(json.optBoolean("has_blob"));
		c.setType(json.optInt("type"));
		c.setAvatar(json.optString("avatar"));
		// Only "F" in any letter case marks female. A missing gender, "M" or any other value gives
		// false.
		c.setFemale("F".equalsIgnoreCase(json.optString("gender")));
		return c;
	}

	/**
	 * For JSON whose id key is plain "id". female stays false here because gender is not read.
	 */
	public static Challenge parseWithBlob(JSONObject json) {
		Challenge c = new Challenge();
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		c.setChallengeId(id);
		c.setUsername(json.optString("username"));
		c.setUserId(json.optString("user_id"));
		c.setMessage(json.optString("message"));
		c.setBidPoint(json.optInt("bid_point"));
		c.setScore(json.optInt("score"));
		c.setHasBlob(json.optBoolean("has_blob"));
		// Stores the raw "blob" string, which is empty when the key is absent whatever has_blob
		// says.
		c.setBlob(json.optString("blob"));
		c.setType(json.optInt("type"));
		c.setAvatar(json.optString("avatar"));
		return c;
	}

	/**
	 * Leaves username, userId, avatar and type unset, so getUsername, getUserId and getAvatar
	 * return null and type stays 0 for challenges built here.
	 */
	public static Challenge parseBrief(JSONObject json) {
		Challenge c = new Challenge();
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		c.setChallengeId(id);
		c.setMessage(json.optString("message"));
		c.setBidPoint(json.optInt("bid_point"));
		c.setScore(json.optInt("score"));
		c.setHasBlob(json.optBoolean("has_blob"));
		return c;
	}

	/**
	 * ChallengeDetail.parseDetail goes through this alias, so changing its target changes which
	 * keys detail parsing needs.
	 */
	public static Challenge parseDefault(JSONObject json) {
		return parseWithBlob(json);
	}

	public int getBidPoint() {
		return bidPoint;
	}

	public void setBidPoint(int bidPoint) {
		this.bidPoint = bidPoint;
	}

	public void setChallengeId(String challengeId) {
		this.challengeId = challengeId;
	}

	public void setHasBlob(boolean hasBlob) {
		this.hasBlob = hasBlob;
	}

	public String getUsername() {
		return username;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setFemale(boolean female) {
		this.female = female;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getScore() {
		return score;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBlob(String blob) {
		this.blob = blob;
	}
}
