/*
 * Reads a player's match statistics from JSON: parse hands the same object to Definition.parseById
 * and returns null when that yields null, otherwise it stores the returned profile with six
 * counters. Win, loss, tie and reject counts and win and loss points are read with optInt, so
 * missing or non-numeric values become 0. No totals or ratios are derived here.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class MatchRecord {
    private Definition profile;
    private int winCount;
    private int lossCount;
    private int tieCount;
    private int rejectCount;
    private int winPoint;
    private int lossPoint;

    public static MatchRecord parse(JSONObject jsonMatchRecord) {
        // The profile is parsed first, so no MatchRecord is built for an entry it rejects.
        Definition profile = Definition.parseById(jsonMatchRecord);
        if (profile == null) {
            return null;
        }

        MatchRecord matchRecord = new MatchRecord();
        matchRecord.setProfile(profile);
        matchRecord.setWinCount(jsonMatchRecord.optInt("win_count"));
        matchRecord.setLossCount(jsonMatchRecord.optInt("loss_count"));
        matchRecord.setTieCount(jsonMatchRecord.optInt("tie_count"));
        matchRecord.setRejectCount(jsonMatchRecord.optInt("reject_count"));
        matchRecord.setWinPoint(jsonMatchRecord.optInt("win_point"));
        matchRecord.setLossPoint(jsonMatchRecord.optInt("loss_point"));
        return matchRecord;
    }

    public void setWinCount(int winCount) {
        this.winCount = winCount;
    }

    public void setProfile(Definition profile) {
        this.profile = profile;
    }

    public void setLossCount(int lossCount) {
        this.lossCount = lossCount;
    }

    public void setTieCount(int tieCount) {
        this.tieCount = tieCount;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    public void setWinPoint(int winPoint) {
        this.winPoint = winPoint;
    }

    public void setLossPoint(int lossPoint) {
        this.lossPoint = lossPoint;
    }
}
