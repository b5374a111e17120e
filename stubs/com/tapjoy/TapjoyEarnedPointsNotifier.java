/* Stand-in for the Tapjoy SDK's notifier of newly earned points (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {

	void earnedTapPoints(int amount);
}
