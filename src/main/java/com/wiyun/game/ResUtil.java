package com.wiyun.game;

import android.content.Context;

/**
 * Looks the SDK's resources up by name in the app's package (the context WiGame.init was given), so the
 * SDK needs no compile-time R. An unknown name gives 0. layout, id, string and formatString call their
 * twins.
 */
public class ResUtil {
	private static int find(String name, String type) {
		Context c = WiGame.getContext();
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static int getLayoutId(String name) {
		return find(name, "layout");
	}

	public static int getId(String name) {
		return find(name, "id");
	}

	public static int getStringId(String name) {
		return find(name, "string");
	}

	public static int drawable(String name) {
		return find(name, "drawable");
	}

	/** The text of string resource name, also used as a String.format pattern. */
	public static String getString(String name) {
		return WiGame.getContext().getString(getStringId(name));
	}

	public static int layout(String name) {
		return getLayoutId(name);
	}

	public static int id(String name) {
		return getId(name);
	}

	public static int string(String name) {
		return getStringId(name);
	}

	public static String formatString(String name) {
		return getString(name);
	}
}
