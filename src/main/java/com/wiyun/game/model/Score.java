package com.wiyun.game.model;

/** One score on a leaderboard; RankedScore fills the fields from the server's JSON. */
public class Score {
	protected String id;
	protected String userId;
	protected String username;
	protected String country;
	protected String avatar;
	protected String platform;
	protected String extValue;
	protected int score;
	protected int rank;
	protected int status;
	protected long createTime;
	protected double lat;
	protected double lon;
	protected boolean hasData;
	protected boolean female;

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public boolean isFemale() {
		return female;
	}

	public int getRank() {
		return rank;
	}

	/** Whether a data blob was submitted with the score. */
	public boolean hasData() {
		return hasData;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}
}
