/* Stand-in for the Flurry analytics agent: no server; it keeps count of the open sessions and logs them. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static int openSessions;

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.i("Flurry", "session started: " + context.getClass().getSimpleName());
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0) {
			openSessions--;
		}
		Log.i("Flurry", "session ended: " + context.getClass().getSimpleName());
	}

	public static synchronized int getOpenSessions() {
		return openSessions;
	}
}
