/*
 * Carries per-game switches and the game's achievement and leaderboard lists. It is built either
 * from fixed defaults by createDefault or from a server JSON object by fromJson. Both factories
 * use the same flag defaults: registration hint on, registration not cancelable, and float icon,
 * float hint and wibox not disabled or hidden. fromJson also fills the two lists by handing each
 * JSON object entry to the matching parse method.
 */
package com.wiyun.game.model.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSettings {
    private boolean hintRegister;
    private boolean disableFloatIcon;
    private boolean disableFloatHint;
    private boolean registerCancelable;
    private boolean hideWibox;

    private List<AchievementInfo> achievements;
    private List<RankedLeaderboard> leaderboards;

    /**
     * Sets only the five flags; the achievement and leaderboard lists stay null, so
     * getAchievements and getLeaderboards return null for a default instance.
     */
    public static GameSettings createDefault() {
        final GameSettings s = new GameSettings();
        s.setHintRegister(true);
        s.setRegisterCancelable(false);
        s.setDisableFloatHint(false);
        s.setDisableFloatIcon(false);
        s.setHideWibox(false);
        return s;
    }

    /**
     * Absent flags fall back to the same values createDefault uses, so parsing {} behaves like the
     * default apart from the lists, which here are empty rather than null.
     */
    public static GameSettings fromJson(JSONObject o) {
        GameSettings s = new GameSettings();
        s.setHintRegister(o.optBoolean("hint_register", true));
        s.setRegisterCancelable(o.optBoolean("register_cancelable", false));
        s.setDisableFloatHint(o.optBoolean("disable_float_hint", false));
        s.setDisableFloatIcon(o.optBoolean("disable_float_icon", false));
        s.setHideWibox(o.optBoolean("hide_wibox", false));

        ArrayList<AchievementInfo> achievements = new ArrayList<AchievementInfo>();
        JSONArray array = o.optJSONArray("achievements");
        if (array != null) {
            final int N = array.length();
            for (int i = 0; i < N; i++) {
                // optJSONObject returns null for entries that are not objects, such as a number or
                // string in the array, and those entries are skipped rather than failing the whole
                // parse.
                JSONObject jsonAchievement = array.optJSONObject(i);
                if (jsonAchievement != null) {
                    achievements.add(AchievementInfo.parseAchievement(jsonAchievement));
                }
            }
        }
        s.setAchievements(achievements);

        // A missing leaderboards key, or one that is not an array, leaves this list empty; either
        // way the setter receives a fresh ArrayList, never null.
        ArrayList<RankedLeaderboard> leaderboards = new ArrayList<RankedLeaderboard>();
        array = o.optJSONArray("leaderboards");
        if (array != null) {
            final int N = array.length();
            for (int i = 0; i < N; i++) {
                JSONObject jsonLeaderboard = array.optJSONObject(i);
                if (jsonLeaderboard != null) {
                    leaderboards.add(RankedLeaderboard.parse(jsonLeaderboard));
                }
            }
        }
        s.setLeaderboards(leaderboards);

        return s;
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        this.achievements = achievements;
    }

    public void setHintRegister(boolean hintRegister) {
        this.hintRegister = hintRegister;
    }

    public boolean getHintRegister() {
        return hintRegister;
    }

    public void setLeaderboards(List<RankedLeaderboard> leaderboards) {
        this.leaderboards = leaderboards;
    }

    public void setRegisterCancelable(boolean registerCancelable) {
        this.registerCancelable = registerCancelable;
    }

    public boolean getRegisterCancelable() {
        return registerCancelable;
    }

    public void setDisableFloatIcon(boolean disableFloatIcon) {
        this.disableFloatIcon = disableFloatIcon;
    }

    public List<AchievementInfo> getAchievements() {
        return achievements;
    }

    public void setDisableFloatHint(boolean disableFloatHint) {
        this.disableFloatHint = disableFloatHint;
    }

    public List<RankedLeaderboard> getLeaderboards() {
        return leaderboards;
    }

    public void setHideWibox(boolean hideWibox) {
        this.hideWibox = hideWibox;
    }

    public boolean getDisableFloatIcon() {
        return disableFloatIcon;
    }

    public boolean getDisableFloatHint() {
        return disableFloatHint;
    }

    public boolean getHideWibox() {
        return hideWibox;
    }
}
