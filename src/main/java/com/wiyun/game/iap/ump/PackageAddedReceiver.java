/*
 * Restarts payment once the payment service package has been installed. onReceive hands the work
 * to a daemon thread, which reads the package name from the broadcast's data URI. It calls
 * PaymentLauncher.startPayment only for that package; any exception, such as missing data, is
 * swallowed.
 */
package com.wiyun.game.iap.ump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageAddedReceiver extends BroadcastReceiver {
    final PaymentLauncher launcher;

    PackageAddedReceiver(PaymentLauncher launcher) {
        this.launcher = launcher;
    }

    public void onReceive(Context context, final Intent intent) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String packageName = null;
                try {
                    packageName = intent.getData().getSchemeSpecificPart();
                    if ("com.umpay.huafubao".equals(packageName)) {
                        launcher.startPayment();
                    }
                } catch (Exception e) {
                }
            }
        };

        thread.setDaemon(true);
        thread.start();
    }
}
