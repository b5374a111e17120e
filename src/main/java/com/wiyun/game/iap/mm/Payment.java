package com.wiyun.game.iap.mm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import mm.vending.OnPurchaseListener;
import mm.vending.Purchase;

/**
 * One MM (phone bill) purchase of the goods goodsId, started by the constructor. The billing library
 * reports through a PurchaseListener, which passes its results on to handler: 6 ready -> the goods are
 * ordered; 4/5 the charge starts/ends -> progress shown/hidden; 2 paid -> the order is recorded for the
 * platform's recheck (RecheckPayment); 1 failed -> the status text (obj) is shown.
 */
public class Payment {
	/** The platform's recheck result for an order, in the order of its result codes. */
	public enum Result { SUCCEED, FAILED }

	/** The text shown for each failure status. */
	static final Map<OnPurchaseListener.StatusCode, String> statusMessages = new HashMap<OnPurchaseListener.StatusCode, String>();

	static {
		statusMessages.put(OnPurchaseListener.StatusCode.BILL_UNPAID, "The payment was not made");
		statusMessages.put(OnPurchaseListener.StatusCode.BILL_INVALID_PAYCODE, "These goods cannot be bought");
	}

	private final Activity activity;
	private final String goodsId;
	private final String fee;
	private final PurchaseListener listener = new PurchaseListener(this);
	private ProgressDialog progressDialog;
	/** Set by the listener when the charge is paid. */
	String orderId;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(activity, msg.obj == null ? "The payment failed" : (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case 2:
				// the order and the CP's goods (pay code) it paid for, until the platform has rechecked it
				RecheckPayment.saveRecord(orderId, goodsId);
				break;
			case 4:
				progressDialog = ProgressDialog.show(activity, null, "Paying " + fee + " by phone bill…", true);
				break;
			case 5:
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case 6:
				Purchase.getInstance().order(activity, goodsId, listener);
				break;
			}
		}
	};

	public Payment(Activity activity, String goodsId, String fee) {
		this.activity = activity;
		this.goodsId = goodsId;
		this.fee = fee;
		Purchase.getInstance().init(activity, listener);
	}
}
