/*
 * Success is decided by the action alone: only com.wiyun.game.UMP_OK counts, and any other action
 * delivered here shows the failure toast. The launcher's receivers are unregistered after either
 * toast.
 */
package com.wiyun.game.iap.ump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/** Takes UMPPayment's result broadcast, tells the player, and ends the launcher's receivers. */
class PaymentResultReceiver extends BroadcastReceiver {
	final PaymentLauncher launcher;

	PaymentResultReceiver(PaymentLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean ok = "com.wiyun.game.UMP_OK".equals(intent.getAction());
		Toast.makeText(context, ok ? "Payment succeeded" : "Payment failed", Toast.LENGTH_SHORT).show();
		launcher.unregisterReceivers();
	}
}
