/*
 * Before a new purchase starts, checks whether an earlier order is still recorded on disk and, if
 * so, has it rechecked before the new Payment begins. The constructor registers with EventCenter
 * and reads the record. It then either starts Payment at once or shows a progress dialog and calls
 * Analytics.recheckPayment. The answer arrives through onCloudEvent, which closes the dialog and
 * unregisters; except on failure, it also deletes the record and starts the Payment. The record is
 * a single file named "pmm" in the app's files directory, shared by the static helpers.
 */
package com.wiyun.game.iap.mm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.wiyun.game.Analytics;
import com.wiyun.game.BitmapLoader;
import com.wiyun.game.ResUtil;
import com.wiyun.game.WiGame;
import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudListener;
import com.wiyun.game.cloud.EventCenter;

import java.io.File;

public class RecheckPayment implements CloudListener {
    private Activity activity;
    private String goodsId;
    private String fee;
    public RecheckPayment(Activity activity, String goodsId, String fee) {
        this.activity = activity;
        this.goodsId = goodsId;
        this.fee = fee;

        // Registration happens before the recheck is requested so the result event can reach
        // onCloudEvent; the no-record branch and every handled event remove it again.
        EventCenter.getInstance().addListener(this);

        String[] pair = readRecord();

        if (pair == null) {
            // A null pair also covers an unreadable or malformed file, so any such leftover is
            // removed before the new Payment starts.
            deleteRecord();

            unregisterListener();

            new Payment(activity, goodsId, fee);
        } else {
            showProgress(ResUtil.getString("wy_label_recheck_payment"));

            Analytics.recheckPayment(pair[0], pair[1], true);
        }
    }
    private ProgressDialog progressDialog;

    /**
     * Reuses one dialog across calls, only updating its message, and shows it only if it is not
     * already visible.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Stores the pair as "orderId,cpId" passed through BitmapLoader.encrypt; every failure is
     * swallowed, so callers cannot tell whether the record was written.
     */
    static void saveRecord(String orderId, String cpId) {
        try {
            BitmapLoader.writeFile(new File(WiGame.getContext().getFilesDir(), "pmm"),
                    BitmapLoader.encrypt(null, String.format("%s,%s", orderId, cpId), "pmm"));
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the two fields only when the decrypted text splits on commas into exactly two parts.
     * For example, "A1,B2" gives {"A1","B2"}, while "A1,B2,C3" gives three parts and "A1," gives
     * one part (split drops trailing empties), and both return null. A missing file or any
     * exception also yields null.
     */
    static String[] readRecord() {
        try {
            File f = new File(WiGame.getContext().getFilesDir(), "pmm");
            if (!f.exists()) return null;
            else {
                String content = BitmapLoader.toText(BitmapLoader.readFile(f));
                content = BitmapLoader.decrypt(null, content, "pmm");
                String[] pair = content.split(",");
                if (pair != null && pair.length == 2) return pair;
                else return null;
            }
        } catch (Throwable e) {
        }

        return null;
    }

    static void deleteRecord() {
        try {
            new File(WiGame.getContext().getFilesDir(), "pmm").delete();
        } catch (Throwable e) {
        }
    }

    /**
     * Only checks that the file exists, so it can return true for a file that readRecord rejects.
     */
    public static boolean hasRecord() {
        try {
            File f = new File(WiGame.getContext().getFilesDir(), "pmm");
            if (f != null && f.exists()) return true;
        } catch (Throwable e) {
        }

        return false;
    }

    private void unregisterListener() {
        EventCenter.getInstance().removeListener(this);
    }

    public void onCloudEvent(CloudEvent event) {
        switch (event.type) {
        // MM payment recheck result
        case 106:
            if (event.failed) {
                // On failure the record is kept and no new Payment is started; only the dialog is
                // closed and the failure broadcast sent.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        unregisterListener();

                        Intent i = new Intent(
                                "com.wiyun.game.MM_RECHECK_PAYMENT_FAILED");
                        activity.sendBroadcast(i);
                    }
                });
            } else {
                // resultCode is used as an ordinal into Payment.Result, so its values must follow
                // that enum's declaration order.
                Payment.Result ret = Payment.Result.values()[event.resultCode];
                switch (ret) {
                case SUCCEED:
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            Toast.makeText(activity,
                                    ResUtil.getString("wy_label_recheck_ok"),
                                    Toast.LENGTH_SHORT).show();

                            deleteRecord();

                            unregisterListener();

                            new Payment(activity, goodsId, fee);
                        }
                    });
                    break;

                default:
                    // Any other result still clears the record and starts the new purchase, only
                    // without the confirmation toast.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }

                            deleteRecord();

                            unregisterListener();

                            new Payment(activity, goodsId, fee);
                        }
                    });
                    break;
                }
            }
            break;
        }
    }
}
