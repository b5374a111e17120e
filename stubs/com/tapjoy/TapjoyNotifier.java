/* Stand-in for the Tapjoy SDK's notifier of the player's point balance (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoyNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
