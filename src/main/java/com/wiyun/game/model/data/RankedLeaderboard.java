/*
 * Builds a Leaderboard from JSON by filling the fields it inherits through these setters. parse
 * inverts sort_order and multi_score, treats data_format T or t as true, and returns null when the
 * id is empty, after every field has been set.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import com.wiyun.game.model.Leaderboard;

import org.json.JSONObject;

public class RankedLeaderboard extends Leaderboard {
    public static RankedLeaderboard parse(JSONObject jsonLeaderboard) {
        RankedLeaderboard leaderboard = new RankedLeaderboard();
        leaderboard.setName(jsonLeaderboard.optString("name"));
        leaderboard.setId(jsonLeaderboard.optString("id"));
        leaderboard.setDescription(jsonLeaderboard.optString("description"));
        // Inverted flag: sort_order true gives ascending false, and a missing sort_order reads as
        // false, so ascending defaults to true.
        leaderboard.setAscending(!jsonLeaderboard.optBoolean("sort_order"));
        leaderboard.setDataFormat("T".equalsIgnoreCase(jsonLeaderboard.optString("data_format")));
        // Likewise, a missing multi_score makes singleScore true.
        leaderboard.setSingleScore(!jsonLeaderboard.optBoolean("multi_score"));
        return TextUtils.isEmpty(leaderboard.getId()) ? null : leaderboard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDataFormat(boolean dataFormat) {
        this.dataFormat = dataFormat;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSingleScore(boolean singleScore) {
        this.singleScore = singleScore;
    }
}
