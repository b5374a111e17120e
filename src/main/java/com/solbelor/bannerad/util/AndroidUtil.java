package com.solbelor.bannerad.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {
	/**
	 * The device's ANDROID_ID, which identifies this device to the ads server.
	 */
	public static String getAndroidUniqueID(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The SIM's subscriber id, or "" when there is none or it may not be read.
	 */
	public static String getIMSI(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}
}
