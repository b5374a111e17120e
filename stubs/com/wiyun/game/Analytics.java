/*
 * Stand-in for the social-gaming platform's server calls (see WiGame): each computes its answer from the
 * call and WiGame's data set and posts it with WiGame.post as a CloudEvent, returning the request id that
 * event carries.
 */
package com.wiyun.game;

public class Analytics {
	private static final String NOT_YET = "Not available";

	public static void logAnnouncementClick(String announcementId) {
		// issue 7
	}

	public static void logEvent(String name) {
		// issue 7
	}

	/** Event 6 (bound), then 5 with the profile. password is Encoder.encode(BitmapLoader.hashPassword(text)). */
	public static long bindAccount(String email, String username, String password) {
		return WiGame.post(6, true, NOT_YET); // issue 8
	}

	/** Event 19 with the profile. */
	public static long loadProfile(String userId) {
		return WiGame.post(19, true, NOT_YET); // issue 8
	}

	/** Event 19 with the profile. */
	public static long queryUser(String userId) {
		return WiGame.post(19, true, NOT_YET); // issue 8
	}

	/** Event 26 with the users nearest the point. */
	public static long queryNearbyUsers(double lat, double lon, int start, int count) {
		return WiGame.post(26, true, NOT_YET); // issue 8
	}

	/** Event 10 with the leaderboard's scores in rank order. */
	public static long queryLeaderboard(String appId, String leaderboardId, String timespan, double lat, double lon, int start, int count) {
		return WiGame.post(10, true, NOT_YET); // issue 8
	}

	/** Event 106 with resultCode from the platform's record of the order. */
	public static long recheckPayment(String orderId, String cpId, boolean flag) {
		return WiGame.post(106, true, NOT_YET); // issue 9
	}
}
