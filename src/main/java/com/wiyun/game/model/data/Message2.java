/*
 * Represents one message sent by a user from an app, parsed from JSON by fromJson. Parsing
 * requires three identifiers and copies the sender's name and avatar, the app name and icon, the
 * text, the send time and the gender alongside them.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class Message2 {
    private String id;

    private String userId;
    private String username;
    private String avatar;

    private String appId;
    private String appName;
    private String appIcon;
    private boolean female;

    private String message;
    private long sentTime;

    /**
     * Returns null unless id, app_id and user_id are all present and non-empty. For example, an
     * object missing only app_id is rejected even if it has message text. Optional strings default
     * to empty and sent_time to 0.
     */
    public static Message2 fromJson(JSONObject o) {
        Message2 m = new Message2();
        final String id = o.optString("id");
        final String appId = o.optString("app_id");
        final String userId = o.optString("user_id");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            return null;
        }

        m.setId(id);
        m.setAppId(appId);
        m.setUserId(userId);
        m.setAppName(o.optString("app_name"));
        m.setAppIcon(o.optString("app_icon"));
        m.setUsername(o.optString("username"));
        m.setAvatar(o.optString("avatar"));
        m.setMessage(o.optString("message"));
        // The send time is kept as the raw long from the JSON.
        m.setSentTime(o.optLong("sent_time"));
        // female is true only for "F" in any case, matching UserProfile's female flag.
        m.setFemale("F".equalsIgnoreCase(o.optString("gender")));

        return m;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
}
