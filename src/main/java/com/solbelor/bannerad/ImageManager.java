package com.solbelor.bannerad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solbelor.ld.R;

/**
 * Holds the decoded images of the ad dialogs. Decoding may run on any thread; release drops them.
 */
public class ImageManager {
	public static Drawable msg_bg; // message/upgrade dialog background
	public static Drawable msg_button_bg; // its action button
	public static Drawable dialog_bg; // exit ad dialog background
	public static Drawable icon; // stands in for an ad icon that could not be fetched

	public static void decodeMsgBmp(Context ctx) {
		Resources res = ctx.getResources();
		msg_bg = decode(res, R.drawable.banner_ad_msg_dialog);
		msg_button_bg = decode(res, R.drawable.banner_ad_button_bg);
	}

	public static void decodeBmp(Context ctx) {
		Resources res = ctx.getResources();
		dialog_bg = decode(res, R.drawable.banner_ad_dialog_bg);
		icon = decode(res, R.drawable.banner_ad_icon);
	}

	private static Drawable decode(Resources res, int id) {
		return new BitmapDrawable(res, BitmapFactory.decodeResource(res, id));
	}

	public static void release() {
		dialog_bg = null;
		icon = null;
	}

	public static void releaseMsgBmp() {
		msg_bg = null;
		msg_button_bg = null;
	}
}
