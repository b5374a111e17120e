/*
 * Fills a Score subclass from one leaderboard JSON entry: identity, player name, avatar and
 * gender, score, rank, creation time, coordinates, status, platform and an extra value. The
 * setters for Score's fields are declared here. parseRankedScore needs "id" and "user_id" and
 * returns null otherwise. All other keys are optional.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Score;

import org.json.JSONObject;

public class RankedScore extends Score {
	public static RankedScore parseRankedScore(JSONObject json) {
		RankedScore rs = new RankedScore();
		String id = json.optString("id");
		String userId = json.optString("user_id");
		// An entry missing either its own id or its user id is rejected as a whole.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId)) {
			return null;
		}
		rs.setId(id);
		rs.setUserId(userId);
		rs.setUsername(json.optString("username"));
		rs.setCountry(json.optString("country"));
		rs.setScore(json.optInt("score"));
		rs.setCreateTime(json.optLong("create_time"));
		rs.setAvatar(json.optString("avatar"));
		// The explicit 0 fallback replaces optDouble's default NaN, so an entry with no location
		// reads as coordinates 0,0.
		rs.setLat(json.optDouble("lat", 0));
		rs.setLon(json.optDouble("lon", 0));
		// Rank is taken as the server sends it, 0 when missing. Nothing here derives it from score
		// order.
		rs.setRank(json.optInt("rank"));
		rs.setHasData(json.optBoolean("has_data"));
		rs.setStatus(json.optInt("status"));
		// "F" in any case means female, and anything else means not female.
		rs.setFemale("F".equalsIgnoreCase(json.optString("gender")));
		rs.setPlatform(json.optString("platform"));
		// Kept as a raw string, empty when "ext_value" is missing.
		rs.setExtValue(json.optString("ext_value"));
		return rs;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFemale(boolean female) {
		this.female = female;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setExtValue(String extValue) {
		this.extValue = extValue;
	}
}
