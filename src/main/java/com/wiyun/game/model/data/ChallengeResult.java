/*
 * Builds a challenge result from one JSON object by passing that same object to
 * Definition.parseApp and Challenge.parseBrief, then reading the remaining flat keys from it as
 * well. If either helper returns null, parse returns null before a ChallengeResult is created, so
 * an instance returned by parse always holds a non-null profile and gameInfo. The other fields are
 * optional, with absent strings becoming empty and absent numbers 0.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class ChallengeResult {
    private Definition profile;
    private Challenge gameInfo;
    private int result;
    private int userCount;
    private String avatar;
    private String username;

    public static ChallengeResult parse(JSONObject jsonChallengeResult) {
        Definition profile = Definition.parseApp(jsonChallengeResult);
        if (profile == null) {
            return null;
        }

        Challenge gameInfo = Challenge.parseBrief(jsonChallengeResult);
        if (gameInfo == null) {
            return null;
        }

        ChallengeResult challengeResult = new ChallengeResult();
        challengeResult.setProfile(profile);
        challengeResult.setGameInfo(gameInfo);
        challengeResult.setUserCount(jsonChallengeResult.optInt("user_count"));
        challengeResult.setUsername(jsonChallengeResult.optString("username"));
        // Raw integer outcome, 0 when absent; its meaning is not decoded here.
        challengeResult.setResult(jsonChallengeResult.optInt("result"));
        challengeResult.setAvatar(jsonChallengeResult.optString("avatar"));
        return challengeResult;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setProfile(Definition profile) {
        this.profile = profile;
    }

    public void setGameInfo(Challenge gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
