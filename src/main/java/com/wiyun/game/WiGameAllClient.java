/*
 * Every WiGameClient callback gets an empty body, so a subclass overrides only the results it
 * cares about. Purchase, save, load, delete, leaderboard, score, login and profile results it does
 * not override are dropped silently.
 */
package com.wiyun.game;

import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.Leaderboard;
import com.wiyun.game.model.Score;
import com.wiyun.game.model.User;

import java.util.List;

/** A WiGameClient that ignores every callback; a client overrides the ones it wants. */
public class WiGameAllClient implements WiGameClient {
	public void wyBuyProductFailed(String productId, int quantity, WiGame.IAPErrorCode errorCode) {
	}

	public void wyBuyProductOK(String productId, int quantity, String transactionId, byte[] receipt) {
	}

	public void wyBuyProductRestored(String productId, int quantity, String transactionId, byte[] receipt) {
	}

	public void wyDeleteGameFailed(String name) {
	}

	public void wyDeleteGameOK(String name) {
	}

	public void wyGetLeaderboardListFailed(long callId) {
	}

	public void wyGetScoreBlobFailed(long callId, String scoreId) {
	}

	public void wyGlobalScoresGot(long callId, List<Score> scores, String leaderboardId, String cursor, int from, int total) {
	}

	public void wyLeaderboardListGot(long callId, List<Leaderboard> leaderboards, int count) {
	}

	public void wyLoadGameFailed(String name) {
	}

	/**
	 * An override must read and then delete the temporary file at path, as WiGameClient requires.
	 */
	public void wyLoadGameOK(String name, String path) {
	}

	public void wyLoadGameProgress(String name, int total, int loaded) {
	}

	public void wyLogInFailed() {
	}

	public void wyLoggedIn(String sessionKey) {
	}

	public void wyNoBoundUsersGot() {
	}

	public void wyPlayChallenge(ChallengeRequest request) {
	}

	public void wyPortraitGot(String userId) {
	}

	public void wySaveGameFailed(String name) {
	}

	public void wySaveGameOK(String name) {
	}

	public void wySaveGameProgress(String name, int total, int saved) {
	}

	/**
	 * As with wyLoadGameOK, path names a temporary file that the overriding client reads and
	 * deletes.
	 */
	public void wyScoreBlobGot(long callId, String scoreId, String path) {
	}

	public void wyUserInfoGot(long callId, User user) {
	}
}
