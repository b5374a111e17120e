package com.solbelor.bannerad;

import android.graphics.Bitmap;

import com.solbelor.rpc.ads.model.GameAdBanner;

/**
 * One ad of the exit dialog: the server's entry and its downloaded icon (null when it could not be
 * fetched).
 */
public class BannerAdAdapterItem {
	public GameAdBanner ad;
	public Bitmap icon;

	public BannerAdAdapterItem(GameAdBanner ad, Bitmap icon) {
		this.ad = ad;
		this.icon = icon;
	}
}
