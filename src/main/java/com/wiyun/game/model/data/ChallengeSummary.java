/*
 * Bundles a definition, a challenge and one score result, all parsed from the same flat JSON
 * object. parseSummary returns null as soon as any of the three parsers returns null. The object
 * therefore needs "app_id" and "id" plus whatever ScoreResult.parseResultOnly requires.
 */
package com.wiyun.game.model.data;

import org.json.JSONObject;

public class ChallengeSummary {
	private Definition definition;
	private Challenge challenge;
	private ScoreResult record;

	public static ChallengeSummary parseSummary(JSONObject json) {
		// This definition is keyed by "app_id", so its id stays null.
		Definition definition = Definition.parseByAppId(json);
		if (definition == null) {
			return null;
		}
		Challenge challenge = Challenge.parseWithBlob(json);
		if (challenge == null) {
			return null;
		}
		ScoreResult record = ScoreResult.parseResultOnly(json);
		if (record == null) {
			return null;
		}
		ChallengeSummary cs = new ChallengeSummary();
		cs.setDefinition(definition);
		cs.setChallenge(challenge);
		cs.setRecord(record);
		return cs;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
	}

	public void setChallenge(Challenge challenge) {
		this.challenge = challenge;
	}

	public void setRecord(ScoreResult record) {
		this.record = record;
	}
}
