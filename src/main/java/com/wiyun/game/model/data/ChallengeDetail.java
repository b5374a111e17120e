/*
 * Combines a Definition and a Challenge parsed from the same JSON object, plus a list of score
 * records that is filled later through addRecord. parseDetail returns null if either part fails to
 * parse.
 */
package com.wiyun.game.model.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChallengeDetail {
	private Definition definition;
	private Challenge challenge;
	/**
	 * Starts empty rather than null, so addRecord works right after parseDetail, which itself adds
	 * no records.
	 */
	private List<ScoreResult> records = new ArrayList<ScoreResult>();

	public static ChallengeDetail parseDetail(JSONObject json) {
		Definition definition = Definition.parseDefault(json);
		if (definition == null) {
			return null;
		}
		Challenge challenge = Challenge.parseDefault(json);
		if (challenge == null) {
			return null;
		}
		ChallengeDetail cd = new ChallengeDetail();
		cd.setDefinition(definition);
		cd.setChallenge(challenge);
		return cd;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public void addRecord(ScoreResult result) {
		records.add(result);
	}
}
