/*
 * Holds a platform user's identity, social and activity counters and position in protected fields,
 * which only subclasses or same-package code can set; six public getters read some of them back
 * and hasLocation derives from the coordinates whether a position is known.
 */
package com.wiyun.game.model;

/** A platform user; UserProfile fills the fields from the server's JSON. */
public class User {
	protected String userId;
	protected String username;
	protected String avatar;
	protected String lastAppName;
	protected String lastAppId;
	protected int points;
	protected int coins;
	protected int friendsCount;
	protected int appCount;
	protected int status;
	protected int noticeCount;
	protected int unreadMessageCount;
	protected int pendingFriendCount;
	protected int pendingSharingCount;
	protected int pendingChallengeCount;
	protected int pendingCurrentChallengeCount;
	protected boolean myFriend;
	protected boolean female;
	protected double lat;
	protected double lon;
	protected long lastSyncTime;

	public String getId() {
		return userId;
	}

	public String getName() {
		return username;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public boolean isFemale() {
		return female;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public boolean hasLocation() {
		// A position of exactly 0,0 counts as unknown: lat 0 and lon 0 give false, while lat 0 and
		// lon 12.5 give true.
		return lat != 0 || lon != 0;
	}
}
