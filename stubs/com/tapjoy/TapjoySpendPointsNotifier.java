/* Stand-in for the Tapjoy SDK's notifier of a spend of points (see TapjoyConnect). */
package com.tapjoy;

public interface TapjoySpendPointsNotifier {

	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
