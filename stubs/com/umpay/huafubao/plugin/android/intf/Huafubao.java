/*
 * Stand-in for the UMPay phone-bill payment plug-in's client: no pay screen and no server. A request
 * missing a required parameter goes to the listener's onError (code 1). Otherwise the activity gets the
 * plug-in's result, request code 5554 with the boolean extra "succ": false (unpaid) unless a test's own
 * call, setPays(true), makes it pay. The result comes on the main thread, after the caller's current task.
 */
package com.umpay.huafubao.plugin.android.intf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class Huafubao {
	private static final String[] REQUIRED = { "merId", "goodsId", "orderId", "merDate", "amount" };
	private static boolean pays;

	private final Activity activity;
	private final HuafubaoListener listener;

	public Huafubao(Activity activity, HuafubaoListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** A test's call: the requests that follow are paid (true) or not (false). */
	public static void setPays(boolean p) {
		pays = p;
	}

	public void setRequest(Map<String, String> params, boolean flag) {
		for (String key : REQUIRED) {
			String value = params.get(key);
			if (value == null || value.length() == 0) {
				listener.onError(1, "Missing request parameter: " + key);
				return;
			}
		}
		final Intent result = new Intent().putExtra("succ", pays);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// on a phone the plug-in's pay screen hands this back through Android
				activity.onActivityResult(5554, Activity.RESULT_OK, result, null);
			}
		});
	}
}
