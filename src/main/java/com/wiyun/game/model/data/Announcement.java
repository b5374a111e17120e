/*
 * Turns a server JSON object into an announcement with id, title, icon, banner, advertise text and
 * an unread flag. parseAnnouncement requires both id and title and returns null otherwise. The
 * other fields become empty strings or false when their keys are absent.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Announcement {
	private String id;
	private String title;
	private String icon;
	private String banner;
	private String advertise;
	private boolean unread;

	public static Announcement parseAnnouncement(JSONObject json) {
		Announcement a = new Announcement();
		String id = json.optString("id");
		String title = json.optString("title");
		// Both keys are mandatory, and either one being empty is enough to drop the entry.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title)) {
			return null;
		}
		a.setId(id);
		a.setTitle(title);
		a.setAdvertise(json.optString("advertise"));
		a.setIcon(json.optString("icon"));
		a.setBanner(json.optString("banner"));
		// optBoolean gives false for a missing key, so an announcement without "unread" counts as
		// read.
		a.setUnread(json.optBoolean("unread"));
		return a;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public String getAdvertise() {
		return advertise;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setAdvertise(String advertise) {
		this.advertise = advertise;
	}

	public String getBanner() {
		return banner;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

}
