package com.wiyun.game;

import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.Leaderboard;
import com.wiyun.game.model.Score;
import com.wiyun.game.model.User;

import java.util.List;

/**
 * What the platform tells the game. A client is registered with WiGame.addClient; the callbacks come on
 * the UI thread. A path handed over names a temporary file that the client reads and deletes.
 */
public interface WiGameClient {
	void wyBuyProductFailed(String productId, int quantity, WiGame.IAPErrorCode errorCode);

	void wyBuyProductOK(String productId, int quantity, String transactionId, byte[] receipt);

	void wyBuyProductRestored(String productId, int quantity, String transactionId, byte[] receipt);

	void wyDeleteGameFailed(String name);

	void wyDeleteGameOK(String name);

	void wyGetLeaderboardListFailed(long callId);

	void wyGetScoreBlobFailed(long callId, String scoreId);

	void wyGlobalScoresGot(long callId, List<Score> scores, String leaderboardId, String cursor, int from, int total);

	void wyLeaderboardListGot(long callId, List<Leaderboard> leaderboards, int count);

	void wyLoadGameFailed(String name);

	void wyLoadGameOK(String name, String path);

	void wyLoadGameProgress(String name, int total, int loaded);

	void wyLogInFailed();

	void wyLoggedIn(String sessionKey);

	void wyNoBoundUsersGot();

	void wyPlayChallenge(ChallengeRequest request);

	void wyPortraitGot(String userId);

	void wySaveGameFailed(String name);

	void wySaveGameOK(String name);

	void wySaveGameProgress(String name, int total, int saved);

	void wyScoreBlobGot(long callId, String scoreId, String path);

	void wyUserInfoGot(long callId, User user);
}
