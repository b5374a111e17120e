/*
 * Activity that runs one payment through the plugin and reports the outcome as a broadcast.
 * onCreate reads order_id, goods_id and fee from the launching intent and creates the plugin.
 * onPostCreate makes sure the payment service app is installed and only then submits the request.
 * The plugin's result comes back through onActivityResult, which turns it into UMP_OK or
 * UMP_FAILED and finishes the activity.
 */
package com.wiyun.game.iap.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.umpay.huafubao.plugin.android.intf.Huafubao;
import com.umpay.huafubao.plugin.android.intf.HuafubaoListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UMPPayment extends Activity implements HuafubaoListener {
    private String orderId;
    private String goodsId;
    private String fee;

    Huafubao huafubao = null;

    private void submitRequest() {  
        // The merchant date is today's local date as eight digits, year then month then day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);

        Map<String, String> params = new HashMap<String, String>();
        params.put("merId", "5885");
        params.put("goodsId", goodsId);
        params.put("orderId", orderId);
        params.put("merDate", date);
        params.put("amount", fee);
        params.put("merPriv", orderId);
        params.put("expand", "WiYun");

        huafubao.setRequest(params, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == 5554) {
            // A missing result intent is reported as failure, the same as an explicit succ of
            // false.
            if (data == null) {
                Intent i = new Intent("com.wiyun.game.UMP_FAILED");
                // FLAG_RECEIVER_REGISTERED_ONLY keeps these broadcasts from starting receivers
                // declared in a manifest; only receivers registered at runtime, such as
                // PaymentLauncher's, get them.
                i.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                this.sendBroadcast(i);
            } else {
                Bundle extras = data.getExtras();
                // getBoolean returns false when succ is absent, so a result without it also
                // reports failure.
                boolean isok = extras.getBoolean("succ"); // 支付成功或失败
                if (isok) {
                    Intent i = new Intent("com.wiyun.game.UMP_OK");
                    i.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    this.sendBroadcast(i);
                } else {
                    Intent i = new Intent("com.wiyun.game.UMP_FAILED");
                    i.setFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    this.sendBroadcast(i);
                }
            }
            this.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        orderId = i.getStringExtra("order_id");
        goodsId = i.getStringExtra("goods_id");
        fee = i.getStringExtra("fee");

        huafubao = new Huafubao(this, this);
    }

    /**
     * Returns true for codes 5, 6 and 7 and false for 1, 2, 4 and any other code, and shows an
     * alert with the plugin's message only when false; for example, errorCode 3 falls to default,
     * stays false and shows the alert.
     */
    public boolean onError(int errorCode, String msg) {
        boolean processed = false;
        switch (errorCode) {
        case 1:
            processed = false;
            break;
        case 2:
            processed = false;
            break;
        case 4:
            processed = false;
            break;
        case 5:
            processed = true;
            break;
        case 6:
            processed = true;
            break;
        case 7:
            processed = true;
            break;
        default:
            break;
        }

        if (!processed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("商户提示").setMessage(msg)
                   .setPositiveButton("确定", null);
            builder.create().show();
        }

        return processed;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        HuafubaoInstaller installer= new HuafubaoInstaller(this);
        // When the service is missing, no request is sent; the installer's prompt finishes this
        // activity, and PaymentLauncher relaunches it after the package is installed.
        if (installer.ensureInstalled()) {
            submitRequest();
        }
    }
}
