/*
 * Stand-in for the Tapjoy SDK's connection (its offer wall and the player's point balance kept on Tapjoy's
 * servers). No server: the balance lives here, starts at 0 on each connect, and only a test's call
 * (creditTapPoints) raises it. Answers go to the notifiers on the caller's thread.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {

	public static final String CURRENCY = "Tap Points";

	private static TapjoyConnect instance;

	private int points;
	/** The balance last reported to the app: what lies above it was earned since. */
	private int reported;
	private TapjoyEarnedPointsNotifier earnedNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	/** The offer wall: with no server there are no offers to list. */
	public void showOffers() {
		Log.i("Tapjoy", "offer wall: no offers");
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		earnedNotifier = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		int earned = points - reported;
		reported = points;
		notifier.getUpdatePoints(CURRENCY, points);
		if (earned > 0 && earnedNotifier != null) {
			earnedNotifier.earnedTapPoints(earned);
		}
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("Balance too low: " + points);
			return;
		}
		points -= amount;
		reported = points;
		notifier.getSpendPointsResponse(CURRENCY, points);
	}

	/** The test's call: the player completed offers worth this many points. */
	public void creditTapPoints(int amount) {
		points += amount;
	}
}
