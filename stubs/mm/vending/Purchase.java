/*
 * Stand-in for the MM carrier billing library's purchase entry: no SMS and no server. init reports
 * CERT_SUCCEED. A charge (order) answers unpaid, BILL_UNPAID, unless a test's own call, setPays(true),
 * makes it pay: then BILL_SUCCEED with a new "OrderId". A charge without a pay code gets
 * BILL_INVALID_PAYCODE. The listener is called on the main thread, after the caller's current task.
 */
package mm.vending;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
	private static final Purchase instance = new Purchase();
	private static boolean pays;
	private static int lastOrder;

	public static Purchase getInstance() {
		return instance;
	}

	/** A test's call: the charges that follow are paid (true) or not (false). */
	public static void setPays(boolean p) {
		pays = p;
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInitFinish(OnPurchaseListener.StatusCode.CERT_SUCCEED);
			}
		});
	}

	/** Charges the goods of payCode to the phone bill. */
	public void order(Context context, final String payCode, final OnPurchaseListener listener) {
		final boolean paid = pays;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				HashMap<String, String> result = new HashMap<String, String>();
				OnPurchaseListener.StatusCode code = OnPurchaseListener.StatusCode.BILL_UNPAID;
				if (payCode == null || payCode.length() == 0) {
					code = OnPurchaseListener.StatusCode.BILL_INVALID_PAYCODE;
				} else if (paid) {
					code = OnPurchaseListener.StatusCode.BILL_SUCCEED;
					result.put("OrderId", "mm-" + (++lastOrder));
				}
				listener.onBeforeApply();
				listener.onAfterApply();
				listener.onBillingFinish(code, result);
			}
		});
	}
}
