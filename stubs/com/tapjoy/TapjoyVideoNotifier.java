/* Stand-in for the Tapjoy SDK's notifier of its video ads; the stand-in has no videos, so nothing calls it. */
package com.tapjoy;

public interface TapjoyVideoNotifier {

	void videoReady();

	void videoError(int statusCode);

	void videoComplete();
}
