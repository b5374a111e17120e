/*
 * Reads a score result from JSON at three levels of detail. parse needs a non-empty id and copies
 * only id and result, parseResultOnly copies just the result with no checks, and parseFull needs
 * both id and user_id and fills every field. parse and parseFull return null when a required id is
 * empty, while parseResultOnly never returns null.
 */
package com.wiyun.game.model.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class ScoreResult {
    private String id;
    private String userId;
    private String username;
    private String avatar;
    /**
     * Starts at -2, but each parser overwrites it with optInt, which gives 0 for a missing key, so
     * -2 remains only when no parser has set the result.
     */
    private int result = -2;
    private int score;
    private int status;
    private boolean female;

    public static ScoreResult parse(JSONObject jsonResult) {
        ScoreResult scoreResult = new ScoreResult();
        String id = jsonResult.optString("id");
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        scoreResult.setId(id);
        scoreResult.setResult(jsonResult.optInt("result"));
        return scoreResult;
    }

    /**
     * Without an id check this never returns null, and the id of the returned result stays null.
     */
    public static ScoreResult parseResultOnly(JSONObject jsonResult) {
        ScoreResult scoreResult = new ScoreResult();
        scoreResult.setResult(jsonResult.optInt("result"));
        return scoreResult;
    }

    public static ScoreResult parseFull(JSONObject jsonResult) {
        ScoreResult scoreResult = new ScoreResult();
        String id = jsonResult.optString("id");
        String userId = jsonResult.optString("user_id");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(userId)) {
            return null;
        }

        scoreResult.setId(id);
        scoreResult.setUserId(userId);
        scoreResult.setUsername(jsonResult.optString("username"));
        scoreResult.setAvatar(jsonResult.optString("avatar"));
        scoreResult.setResult(jsonResult.optInt("result"));
        scoreResult.setScore(jsonResult.optInt("score"));
        scoreResult.setStatus(jsonResult.optInt("status"));
        // female only for gender F or f; any other or missing value gives false.
        scoreResult.setFemale("F".equalsIgnoreCase(jsonResult.optString("gender")));
        return scoreResult;
    }

    public String getId() {
        return id;
    }

    public void setFemale(boolean female) {
        this.female = female;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
