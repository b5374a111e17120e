/*
 * Describes a challenge definition parsed from JSON by several factories that expect different key
 * layouts. parseDefinition reads the prefixed keys "definition_id", "definition_name" and
 * "definition_icon" and requires both the id and the app id. parseById and parseChallenge read
 * plain "id", and parseChallenge also reads description, the point range and the type.
 * parseByAppId reads only the app id, name and icon, and parseApp and parseDefault are aliases.
 * Fields a factory does not read stay null or 0.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Definition {
	private String id;
	private String name;
	private String icon;
	private String description;
	private String appId;
	private int minPoint;
	private int maxPoint;
	private int challengeType;

	/**
	 * The prefixed keys let definition fields sit beside a challenge's own "id" in one object,
	 * which is how ChallengeDetail.parseDetail reaches it through parseDefault.
	 */
	public static Definition parseDefinition(JSONObject json) {
		Definition d = new Definition();
		String id = json.optString("definition_id");
		String appId = json.optString("app_id");
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(appId)) {
			return null;
		}
		d.setId(id);
		d.setAppId(appId);
		d.setName(json.optString("definition_name"));
		d.setIcon(json.optString("definition_icon"));
		return d;
	}

	public static Definition parseById(JSONObject json) {
		Definition d = new Definition();
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		d.setId(id);
		d.setName(json.optString("name"));
		d.setIcon(json.optString("icon"));
		return d;
	}

	/**
	 * Leaves id null, so getId returns null for definitions built here.
	 */
	public static Definition parseByAppId(JSONObject json) {
		Definition d = new Definition();
		String appId = json.optString("app_id");
		if (TextUtils.isEmpty(appId)) {
			return null;
		}
		d.setAppId(appId);
		d.setName(json.optString("name"));
		d.setIcon(json.optString("icon"));
		return d;
	}

	public static Definition parseApp(JSONObject json) {
		return parseByAppId(json);
	}

	public static Definition parseDefault(JSONObject json) {
		return parseDefinition(json);
	}

	public static Definition parseChallenge(JSONObject json) {
		Definition d = new Definition();
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		d.setId(id);
		d.setName(json.optString("name"));
		d.setIcon(json.optString("icon"));
		d.setDescription(json.optString("description"));
		// Both bounds are stored as sent and are 0 when missing, with no ordering check between
		// them.
		d.setMinPoint(json.optInt("min_point"));
		d.setMaxPoint(json.optInt("max_point"));
		d.setChallengeType(json.optInt("challenge_type"));
		return d;
	}

	public String getId() {
		return id;
	}

	public void setChallengeType(int challengeType) {
		this.challengeType = challengeType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setMinPoint(int minPoint) {
		this.minPoint = minPoint;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMinPoint() {
		return minPoint;
	}

	public void setMaxPoint(int maxPoint) {
		this.maxPoint = maxPoint;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMaxPoint() {
		return maxPoint;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
