/*
 * Relays purchase callbacks from the vending SDK to the owning Payment as messages on its handler,
 * so that Payment's handler runs the reaction instead of the SDK's callback thread. Only the init,
 * billing and apply callbacks send messages; the download, query and unsubscribe callbacks do
 * nothing.
 */
package com.wiyun.game.iap.mm;

import android.os.Message;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;

class PurchaseListener implements OnPurchaseListener {
	final Payment payment;

	PurchaseListener(Payment payment) {
		this.payment = payment;
	}

	public void onAfterApply() {
		payment.handler.sendEmptyMessage(5);
	}

	public void onAfterDownload() {
	}

	public void onBeforeApply() {
		payment.handler.sendEmptyMessage(4);
	}

	public void onBeforeDownload() {
	}

	public void onBillingFinish(OnPurchaseListener.StatusCode code, HashMap result) {
		if (code.equals(OnPurchaseListener.StatusCode.BILL_SUCCEED)) {
			// On success the order id from the result map is stored on Payment before message 2 is
			// sent, so it is already set when the handler reacts.
			payment.orderId = (String) result.get("OrderId");
			payment.handler.sendEmptyMessage(2);
		} else {
			Message msg = payment.handler.obtainMessage(1, payment.statusMessages.get(code));
			payment.handler.sendMessage(msg);
		}
	}

	public void onInitFinish(OnPurchaseListener.StatusCode code) {
		if (code.equals(OnPurchaseListener.StatusCode.CERT_SUCCEED) || code.equals(OnPurchaseListener.StatusCode.CERT_INIT_SUCCEED1)) {
			payment.handler.sendEmptyMessage(6);
		} else {
			payment.handler.sendEmptyMessage(1);
		}
	}

	public void onQueryFinish(OnPurchaseListener.StatusCode code, HashMap result) {
	}

	public void onUnsubscribeFinish(OnPurchaseListener.StatusCode code) {
	}

}
