package com.solbelor.bannerad.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtil {
	/**
	 * Opens the market page of the package (its market link, or a market search by package name);
	 * without a market app, the web link in a browser.
	 */
	public static void toDownloadPlatform(Context ctx, String packageName, String marketLink, String httpLink) {
		String market = StringUtil.isNotEmpty(marketLink) ? marketLink : "market://details?id=" + packageName;
		try {
			open(ctx, market);
		} catch (ActivityNotFoundException e) {
			if (StringUtil.isNotEmpty(httpLink))
				open(ctx, httpLink);
		}
	}

	private static void open(Context ctx, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}
}
