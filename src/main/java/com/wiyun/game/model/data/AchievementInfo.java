/*
 * Builds achievement records from server JSON and fills the fields inherited from Achievement
 * through setters declared here. parseAchievement is the only factory, and it returns null when
 * the object has no id.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Achievement;

import org.json.JSONObject;

public class AchievementInfo extends Achievement {
	public static AchievementInfo parseAchievement(JSONObject json) {
		AchievementInfo i = new AchievementInfo();
		String id = json.optString("id");
		// optString returns an empty string for a missing key, so an absent or empty "id" rejects
		// the whole object and callers must skip null results.
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		i.setId(id);
		i.setName(json.optString("name"));
		i.setDescription(json.optString("description"));
		i.setPoint(json.optInt("point"));
		i.setIcon(json.optString("icon"));
		i.setCompleted(json.optBoolean("completed"));
		i.setSecret(json.optBoolean("secret"));
		// Missing numeric or boolean keys fall back to 0 or false, so an unfinished achievement
		// ends with completed false and completeTime 0.
		i.setCompleteTime(json.optLong("complete_time"));
		return i;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSecret(boolean secret) {
		this.secret = secret;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
