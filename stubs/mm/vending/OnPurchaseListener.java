/*
 * Stand-in for the MM carrier billing library's purchase callback interface: the calls the library makes
 * on the app's listener, and the status codes it reports.
 */
package mm.vending;

import java.util.HashMap;

public interface OnPurchaseListener {
	enum StatusCode {
		CERT_SUCCEED, CERT_INIT_SUCCEED1, BILL_SUCCEED, BILL_UNPAID, BILL_INVALID_PAYCODE
	}

	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	/** result holds "OrderId" when code is BILL_SUCCEED. */
	void onBillingFinish(StatusCode code, HashMap result);

	void onInitFinish(StatusCode code);

	void onQueryFinish(StatusCode code, HashMap result);

	void onUnsubscribeFinish(StatusCode code);
}
