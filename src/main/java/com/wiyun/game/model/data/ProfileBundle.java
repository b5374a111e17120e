package com.wiyun.game.model.data;

import org.json.JSONObject;

public class ProfileBundle {
    private Definition userPart;

    private Challenge statusPart;

    private ScoreResult extraPart;

    /**
     * All three parts are parsed from the same JSON object. The result is null unless each parser
     * returns non-null, and a later parser runs only after the earlier ones succeed.
     */
    public static ProfileBundle fromJson(JSONObject o) {
        final Definition def = Definition.parseDefinition(o);
        if (def != null) {
            final Challenge status = Challenge.parseChallenge(o);
            if (status != null) {
                final ScoreResult result = ScoreResult.parse(o);
                if (result != null) {
                    final ProfileBundle pb = new ProfileBundle();
                    pb.setUserPart(def);
                    pb.setStatusPart(status);
                    pb.setExtraPart(result);
                    return pb;
                }
            }
        }

        return null;
    }

    public void setUserPart(Definition userPart) {
        this.userPart = userPart;
    }

    public void setStatusPart(Challenge statusPart) {
        this.statusPart = statusPart;
    }

    public void setExtraPart(ScoreResult extraPart) {
        this.extraPart = extraPart;
    }
}
