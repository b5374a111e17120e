/*
 * Stand-in for the store's in-app billing service. There is no store: a purchase is answered unpaid,
 * unless a test has called approvePurchase(sku) first; that approval pays for one purchase of that sku.
 * Answers arrive later on the main thread, as the store's would.
 */
package com.android.billing;

import java.util.List;
import java.util.Vector;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingService {

	public interface PurchaseObserver {
		void onPurchaseAnswer(String sku, boolean paid);
	}

	private static final List<String> approved = new Vector<String>();

	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	/** The test's call: the next purchase of sku is paid. */
	public static void approvePurchase(String sku) {
		approved.add(sku);
	}

	public void requestPurchase(final String sku, final PurchaseObserver observer) {
		final boolean paid = approved.remove(sku);
		Log.i("BillingService", "purchase " + sku + (paid ? ": paid" : ": unpaid") + " for " + mContext.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				observer.onPurchaseAnswer(sku, paid);
			}
		});
	}
}
