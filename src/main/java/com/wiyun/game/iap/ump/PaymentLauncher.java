/*
 * Starts a UMPPayment activity for one order and keeps two receivers registered on the WiGame
 * context. One relaunches payment after the payment service app is installed; the other gets the
 * UMP_OK and UMP_FAILED broadcasts that UMPPayment sends. The constructor registers both
 * receivers, then launches at once, and restartPayment reuses them for a new order. The registered
 * flags make repeated calls to unregisterReceivers remove each receiver only once, and finalize
 * calls it as a fallback.
 */
package com.wiyun.game.iap.ump;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.wiyun.game.WiGame;

public class PaymentLauncher {
    private boolean installRegistered;
    private BroadcastReceiver installReceiver = new PackageAddedReceiver(this);

    private boolean resultRegistered;
    private BroadcastReceiver resultReceiver = new PaymentResultReceiver(this);

    private String orderId;
    private String goodsId;
    private String fee;

    public PaymentLauncher(String orderId, String goodsId, String fee) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.fee = fee;

        // The flags are always false in a new instance, so both receivers are registered on every
        // construction.
        if (!installRegistered) {
            Context context = WiGame.getContext();

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI, so without this data scheme the filter
            // would match none of them.
            filter.addDataScheme("package");

            context.registerReceiver(installReceiver, filter);
            installRegistered = true;
        }

        if (!resultRegistered) {
            Context context = WiGame.getContext();

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.wiyun.game.UMP_FAILED");
            filter.addAction("com.wiyun.game.UMP_OK");

            context.registerReceiver(resultReceiver, filter);
            resultRegistered = true;
        }

        startPayment();
    }

    /**
     * Also called from PackageAddedReceiver's background thread; it only reads the three order
     * fields and starts the activity.
     */
    final void startPayment() {
        Context context = WiGame.getContext();

        Intent intent = new Intent(context, UMPPayment.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("order_id", orderId);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("fee", fee);
        context.startActivity(intent);
    }

    public void unregisterReceivers() {
        if (installRegistered) {
            WiGame.getContext().unregisterReceiver(installReceiver);
            installRegistered = false;
        }

        if (resultRegistered) {
            WiGame.getContext().unregisterReceiver(resultReceiver);
            resultRegistered = false;
        }
    }

    public void restartPayment(String orderId, String goodsId, String fee) {
        this.orderId = orderId;
        this.goodsId = goodsId;
        this.fee = fee;

        startPayment();
    }

    @Override
    protected void finalize() throws Throwable {
        unregisterReceivers();

        super.finalize();
    }
}
