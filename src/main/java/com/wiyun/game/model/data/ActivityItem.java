/*
 * Turns one JSON activity-feed entry into an ActivityItem through the static parse method, which
 * is the only code here that fills the fields. parse first copies the common id, type, body and
 * time, then requires a params object and reads a different subset of params keys depending on
 * type. Entries with an empty id, no params object, or a type outside the nine handled values
 * yield null instead of a partly filled item, so callers must check the result. Fields that a type
 * does not use keep their Java defaults of null, false or 0.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ActivityItem {
    private String id;
    private String type;

    private String body;
    /**
     * Read with optLong, so a missing or non-numeric time becomes 0; no unit conversion is
     * applied.
     */
    private long time;
    private String userId;
    private String username;
    private String avatar;
    /**
     * True only when the entry's gender string is F or f; any other or missing value leaves it
     * false. Never set for comment_new_reply or unlock_sys_achievement.
     */
    private boolean female;

    // app_share, comment_new_reply, challenge_completed, challenge_to_user
    private String appId;
    // app_share
    private String appName;
    /**
     * Filled only for app_share, alongside appName.
     */
    private String appIcon;
    // join_accept
    private String email;
    // comment_new_reply
    private String topicId;
    private String topicTitle;
    // app_share, friends_invite
    private String message;
    // challenge_completed, challenge_to_user
    private String challengeId;
    // unlock_sys_achievement
    private String achievementName;
    /**
     * Filled only for unlock_sys_achievement; optInt turns a missing or non-numeric value into 0.
     */
    private int achievementPoint;

    public static ActivityItem parse(JSONObject jsonActivityItem) {
        ActivityItem activityItem = new ActivityItem();
        String id = jsonActivityItem.optString("id");
        String type = jsonActivityItem.optString("type");
        // optString returns an empty string for an absent key, so this rejects both a missing and
        // a blank id.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        activityItem.setId(id);
        activityItem.setType(type);
        // body is copied for every accepted type and comes from the outer entry, not from params.
        activityItem.setBody(jsonActivityItem.optString("body"));
        activityItem.setTime(jsonActivityItem.optLong("time"));

        // The common fields are already set at this point, but the whole item is still discarded
        // when params is absent or not an object, so even types that read few params keys need it.
        final JSONObject p = jsonActivityItem.optJSONObject("params");
        if (p == null) {
            return null;
        }

        // Type matching is exact and case-sensitive; a missing type arrives as an empty string and
        // reaches the final else.
        if ("app_share".equals(type)) {
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setAppId(p.optString("app_id"));
            activityItem.setAppName(p.optString("app_name"));
            activityItem.setAppIcon(p.optString("app_icon"));
            activityItem.setMessage(p.optString("message"));
            // Gender is read from the outer entry object rather than from params, as in every
            // branch that sets female.
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("friends_accept".equals(type)) {
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("friends_invite".equals(type)) {
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setMessage(p.optString("message"));
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("join_accept".equals(type)) {
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setEmail(p.optString("email"));
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("messages_received".equals(type)) {
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("comment_new_reply".equals(type)) {
            activityItem.setAppId(p.optString("app_id"));
            activityItem.setTopicId(p.optString("topic_id"));
            activityItem.setTopicTitle(p.optString("topic_title"));
        } else if ("challenge_completed".equals(type) || "challenge_to_user".equals(type)) {
            // challenge_completed and challenge_to_user share this branch, so both carry the same
            // user details, challenge id and app id.
            activityItem.setUserId(p.optString("user_id"));
            activityItem.setUsername(p.optString("username"));
            activityItem.setAvatar(p.optString("avatar"));
            activityItem.setChallengeId(p.optString("challenge_id"));
            activityItem.setAppId(p.optString("app_id"));
            activityItem.setFemale("F".equalsIgnoreCase(jsonActivityItem.optString("gender")));
        } else if ("unlock_sys_achievement".equals(type)) {
            activityItem.setAchievementName(p.optString("achievement_name"));
            activityItem.setAchievementPoint(p.optInt("achievement_point"));
        } else {
            // Any other type is dropped; a new activity type needs its own branch above, or parse
            // keeps returning null for it.
            return null;
        }

        return activityItem;
    }
    
    public void setAchievementPoint(int achievementPoint) {
        this.achievementPoint = achievementPoint;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBody(String body) {
        this.body = body;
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

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setAchievementName(String achievementName) {
        this.achievementName = achievementName;
    }
}
