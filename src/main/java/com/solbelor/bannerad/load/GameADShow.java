/*
 * Supplies the cached ad image and its links, read from the shared preferences that GameADLoader
 * fills in. The constructor starts a loader, whose background thread may refresh the cache, then
 * loads the cached image only if a positive version is stored. The image is read only at
 * construction, so a download that finishes later is seen only by a new instance.
 */
package com.solbelor.bannerad.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.solbelor.bannerad.util.StringUtil;

public class GameADShow {
	private Context _ctx = null;

	private GameADLoader _gameLoader = null;
	private SharedPreferences _preference = null;
	private boolean _isPortrait = true;
	private Drawable _image = null;

	public GameADShow(Context ctx, boolean isPortrait) {
		this._ctx = ctx;
		this._isPortrait = isPortrait;
		_gameLoader = new GameADLoader(_ctx, isPortrait);
		_preference = _ctx.getSharedPreferences("game_ad_version_preference",
				Context.MODE_PRIVATE);
		initAD();
	}

	/**
	 * Examples: "details?id=com.a.b&hl=en" gives "com.a.b"; "id=com.a.b" gives "com.a.b";
	 * "com.a.b&x=y" gives "com.a.b" because its '=' comes after the '&'; a link with neither
	 * character is returned unchanged.
	 */
	public static String extractPackageName(String marketlink) {
		String s = marketlink;
		int p1 = marketlink.indexOf('&');
		if (p1 == -1) {
			p1 = marketlink.indexOf('=');
			if (p1 != -1)
				s = marketlink.substring(p1 + 1);
		} else {
			int p2 = marketlink.indexOf('=');
			if (p2 != -1 && p2 < p1)
				s = marketlink
						.substring(marketlink.indexOf('=') + 1, p1);
			else
				s = marketlink.substring(0, p1);
		}
		return s;
	}

	private void getImageFromSDCard() {
		String root = GameADCache.CACHE_ROOT + _ctx.getPackageName();
		if (_isPortrait)
			_image = GameADCache.getCachedImage(root + "AD_PORTRAIT.jpg");
		else
			_image = GameADCache.getCachedImage(root + "AD_LANDSCAPE.jpg");
	}

	private void initAD() {
		int version = _preference.getInt("game_ad_version", -1);
		if (version > 0) {
			getImageFromSDCard();
		}
	}

	public String getHttpLink() {
		return _preference.getString("game_ad_httplink", "");
	}

	/**
	 * Returns the image only when a market link is stored and its package cannot be found on the
	 * device, so an already installed game gets no ad. An empty link or an installed package gives
	 * null.
	 */
	public Drawable getImageDrawable() {
		String marketLink = _preference.getString("game_ad_marketlink", "");

		if (!StringUtil.isEmpty(marketLink)) {
			try {
				String packageName = extractPackageName(marketLink);
				PackageInfo pi = _ctx.getPackageManager().getPackageInfo(
						packageName, 0);
				if (pi == null) {
					return _image;
				}
			} catch (PackageManager.NameNotFoundException e) {
				return _image;
			} catch (Exception e) {
				return _image;
			}
		}

		return null;
	}

	public String getMarketLink() {
		return _preference.getString("game_ad_full_marketlink", "");
	}

	public String getPackageName() {
		String marketLink = _preference.getString("game_ad_marketlink", "");
		return extractPackageName(marketLink);
	}

}
