/*
 * Reads one participant's progress in a challenge from a flat JSON object. parse returns null when
 * user_id is missing or empty, and otherwise copies name, avatar, point, status and completion
 * time, with numeric keys defaulting to 0 when absent.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ChallengeProgress {
    private String userId;
    private String username;
    private int point;
    private String avatar;
    private long completeTime;
    private boolean female;
    /**
     * Raw status integer taken with optInt, 0 when the key is absent; no values are interpreted
     * here.
     */
    private int status;

    public static ChallengeProgress parse(JSONObject jsonChallengeProgress) {
        ChallengeProgress cp = new ChallengeProgress();
        String userId = jsonChallengeProgress.optString("user_id");
        if (TextUtils.isEmpty(userId)) {
            return null;
        }

        cp.setUserId(userId);
        cp.setUsername(jsonChallengeProgress.optString("username"));
        cp.setPoint(jsonChallengeProgress.optInt("point"));
        cp.setAvatar(jsonChallengeProgress.optString("avatar"));
        cp.setStatus(jsonChallengeProgress.optInt("status"));
        cp.setCompleteTime(jsonChallengeProgress.optLong("complete_time"));
        // female is true only for a gender of F in either case; anything else, including a missing
        // gender, gives false.
        cp.setFemale("F".equalsIgnoreCase(jsonChallengeProgress.optString("gender")));
        return cp;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
