/*
 * Carries summary data for a home screen read from one JSON object: two update times, a friend
 * game count and five icon strings. parse never returns null and does no validation, so each
 * absent key leaves an empty string or 0 in its field, and an empty JSON object yields an instance
 * whose fields are all empty or zero.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class HomeStatus {
    private long featuredGameUpdateTime;
    private long recommendedGameUpdateTime;
    private int friendGameCount;
    private String featuredGameIcon;
    private String recommendedGameIcon;
    private String popularGameIcon;
    private String friendGameIcon;
    private String developerAppIcon;

    public static final HomeStatus parse(JSONObject jsonStatus) {
        HomeStatus status = new HomeStatus();
        // The update times are stored as raw longs; nothing in this class compares or converts
        // them, so their unit is not fixed here.
        status.setFeaturedGameUpdateTime(jsonStatus.optLong("featured_game_update_time"));
        status.setRecommendedGameUpdateTime(jsonStatus.optLong("recommended_game_update_time"));
        // optInt also returns 0 for a non-numeric friend_game_count instead of throwing.
        status.setFriendGameCount(jsonStatus.optInt("friend_game_count"));
        status.setFeaturedGameIcon(jsonStatus.optString("featured_game_icon"));
        status.setRecommendedGameIcon(jsonStatus.optString("recommended_game_icon"));
        status.setFriendGameIcon(jsonStatus.optString("friend_game_icon"));
        status.setPopularGameIcon(jsonStatus.optString("popular_game_icon"));
        status.setDeveloperAppIcon(jsonStatus.optString("developer_app_icon"));
        return status;
    }

    public void setFriendGameCount(int friendGameCount) {
        this.friendGameCount = friendGameCount;
    }

    public void setFeaturedGameUpdateTime(long featuredGameUpdateTime) {
        this.featuredGameUpdateTime = featuredGameUpdateTime;
    }

    public void setFeaturedGameIcon(String featuredGameIcon) {
        this.featuredGameIcon = featuredGameIcon;
    }

    public void setRecommendedGameUpdateTime(long recommendedGameUpdateTime) {
        this.recommendedGameUpdateTime = recommendedGameUpdateTime;
    }

    public void setPopularGameIcon(String popularGameIcon) {
        this.popularGameIcon = popularGameIcon;
    }

    public void setFriendGameIcon(String friendGameIcon) {
        this.friendGameIcon = friendGameIcon;
    }

    public void setRecommendedGameIcon(String recommendedGameIcon) {
        this.recommendedGameIcon = recommendedGameIcon;
    }

    public void setDeveloperAppIcon(String developerAppIcon) {
        this.developerAppIcon = developerAppIcon;
    }
}
