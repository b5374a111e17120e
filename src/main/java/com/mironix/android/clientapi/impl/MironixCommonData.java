/*
 * Holds shared static values and turns the payment activity's result into an IMironixResult.
 * parseActivityResult parses the returned intent only for request code 123, the one startPurchase
 * uses, together with result code 90; any other pair yields an ERROR result whose message names
 * the codes. parseUrlSource maps the running-type string from the client's params to a URLSource.
 */
package com.mironix.android.clientapi.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mironix.android.clientapi.IMironixResult;
import com.mironix.android.clientapi.MironixStatus;

public class MironixCommonData {

	/**
	 * Name of the last downloaded temporary file
	 */
	public static String tempFileName = "";

	public static enum URLSource {
		DEVELOPMENT, STAGING, LIVE
	}

	public class CommonParamName {

	}

	private static URLSource currentSource = URLSource.LIVE;

	public static IMironixResult parseActivityResult(int requestCode,
			int resultCode, Intent intent) {
		MironixResult result = new MironixResult();
		if (requestCode == 123) {
			Log.v("requestCode", "" + requestCode);
			if (resultCode == 90) {
				Log.e("resultCode", "" + resultCode);
				result = parseResultIntent(intent);
			} else {
				Log.v("resultCode", "Unknown activity  resultCode: "
						+ resultCode);
				result.setStatus(MironixStatus.ERROR);
				result.setMessage("Unknown activity resultCode: " + resultCode);
			}
		} else {
			Log.v("requestCode", "Unknown activity requestCode: " + requestCode);
			Log.v("resultCode", "Unknown activity  resultCode: " + resultCode);
			result.setStatus(MironixStatus.ERROR);
			result.setMessage("Unknown activity requestCode: " + requestCode
					+ " and resultCode: " + resultCode);

		}
		return result;
	}

	/**
	 * Matching is exact and case-sensitive, so "live" or null returns null.
	 */
	public static URLSource parseUrlSource(String str) {
		URLSource source = null;

		if ("DEVELOPMENT".equals(str))
			source = URLSource.DEVELOPMENT;
		else if ("STAGING".equals(str))
			source = URLSource.STAGING;
		else if ("LIVE".equals(str))
			source = URLSource.LIVE;
		return source;
	}

	/**
	 * Reads the string array by position: my id, status, transaction id, message, error code,
	 * amount, currency, country and msisdn, so it must hold at least nine entries. Numeric fields
	 * that are empty or fail to parse stay unset while the rest still fill in; without the array
	 * only the result string is set.
	 */
	private static MironixResult parseResultIntent(Intent intent) {
		MironixResult result = new MironixResult();
		result.setResult(intent.getStringExtra("result"));

		String[] resultList = intent.getStringArrayExtra("resultList");
		if (resultList != null) {

			result.setMyId(resultList[0]);
			result.setStatus(MironixStatus.fromString(resultList[1]));
			if (!TextUtils.isEmpty(resultList[2])) {
				try {
					result.setTransactionId(Long.parseLong(resultList[2]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result.setMessage(resultList[3]);
			if (!TextUtils.isEmpty(resultList[4])) {
				try {
					result.setErrorCode(Integer.parseInt(resultList[4]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(resultList[5])) {
				try {
					result.setAmount(Double.parseDouble(resultList[5]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			result.setCurrency(resultList[6]);
			result.setCountry(resultList[7]);
			result.setMsisdn(resultList[8]);
		}

		return result;

	}
}
