package com.wiyun.game.model;

/** AchievementInfo fills the fields from the server's JSON. */
public class Achievement {
	protected String id;
	protected String name;
	protected String description;
	protected String icon;
	protected int point;
	protected long completeTime;
	protected boolean completed;
	protected boolean secret;
}
