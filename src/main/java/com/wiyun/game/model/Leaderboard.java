package com.wiyun.game.model;

/** RankedLeaderboard fills the fields from the server's JSON. */
public class Leaderboard {
	protected String id;
	protected String name;
	protected String description;
	protected boolean dataFormat;
	protected boolean ascending;
	protected boolean singleScore;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
