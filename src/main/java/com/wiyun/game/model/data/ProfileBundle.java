/*
 * Groups a Definition, a Challenge and a ScoreResult that are all parsed from the same JSON
 * object, and a bundle exists only when all three parse.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class ProfileBundle {
    private Definition definition;

    private Challenge challenge;

    private ScoreResult scoreResult;

    /**
     * Parses in the order definition, challenge, score result and stops at the first null, so
     * later parsers never run once an earlier one fails; any failure makes the whole bundle null.
     */
    public static ProfileBundle fromJson(JSONObject o) {
        final Definition def = Definition.parseDefinition(o);
        if (def != null) {
            final Challenge challenge = Challenge.parseChallenge(o);
            if (challenge != null) {
                final ScoreResult result = ScoreResult.parse(o);
                if (result != null) {
                    final ProfileBundle pb = new ProfileBundle();
                    pb.setDefinition(def);
                    pb.setChallenge(challenge);
                    pb.setScoreResult(result);
                    return pb;
                }
            }
        }

        return null;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

    public void setScoreResult(ScoreResult scoreResult) {
        this.scoreResult = scoreResult;
    }
}
