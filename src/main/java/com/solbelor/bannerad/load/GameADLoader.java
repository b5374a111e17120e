/*
 * Fetches the current game ad from a remote transport on a background thread started by the
 * constructor. If the ad's version is newer than the one stored in shared preferences, its images
 * are downloaded to external storage first and only then are the version and links saved. Because
 * an IOException from a download skips the save, a failed download is retried on the next run. The
 * static helpers downloadFile and ensureDirExists are also used by GameADCache.
 */
package com.solbelor.bannerad.load;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.solbelor.bannerad.BannerAd;
import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.GameBoxTransport;
import com.solbelor.rpc.gamebox.model.GameAd;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class GameADLoader {
	private Context _ctx = null;
	private boolean _isPortrait = true;

	private GameAd _gameAd = null;
	private SharedPreferences _preference = null;

	/**
	 * The preferences must be assigned before the thread starts, since the thread reads them
	 * through match and updateVersion.
	 */
	public GameADLoader(Context ctx, boolean isPortrait) {
		this._ctx = ctx;
		this._isPortrait = isPortrait;
		_preference = _ctx.getSharedPreferences("game_ad_version_preference",
				Context.MODE_PRIVATE);
		new ADLoaderThread().start();
	}

	public static final int TIMEOUT_PER_KB = 5000;
	public static final int BUFFER_LENGTH = 1024 * 5;

	/**
	 * Streams url into the file at local in 5 KB chunks. With isLoad false, an existing file whose
	 * length equals the server's content length is kept and nothing is read; otherwise the file is
	 * replaced.
	 */
	public static void downloadFile(String url, String local, boolean isLoad)
			throws IOException {
		Log.v("", "download start");
		HttpURLConnection cn = null;
		DataInputStream in = null;
		OutputStream out = null;
		try {
			cn = (HttpURLConnection) new URL(url).openConnection();
			// Used as the connect timeout in milliseconds; no read timeout is set.
			cn.setConnectTimeout(TIMEOUT_PER_KB);
			try {
				in = new DataInputStream(new BufferedInputStream(
						cn.getInputStream()));
			} catch (FileNotFoundException e) {
				// Turns the HTTP error case into a plain IOException, so callers treat it like any
				// other download failure.
				throw new IOException();
			}
			int lengthOfFile = cn.getContentLength();

			File localFile = new File(local);
			ensureDirExists(localFile);
			if (localFile.exists()) {
				// Example: with isLoad false, a 2048-byte local file and a content length of 2048
				// return early; a content length of 3000 deletes and downloads again.
				if (isLoad || localFile.length() != lengthOfFile) {
					localFile.delete();
				} else {
					return;
				}
			}

			localFile.createNewFile();
			out = new FileOutputStream(localFile);

			byte[] buffer = new byte[BUFFER_LENGTH];
			int count;
			try {
				// read returns -1 only at end of stream; a count of 0 writes nothing and the loop
				// continues.
				while ((count = in.read(buffer, 0, BUFFER_LENGTH)) >= 0) {
					out.write(buffer, 0, count);
				}
			} catch (IOException e) {
				// a broken download leaves no truncated image to be shown
				out.close();
				out = null;
				localFile.delete();
				throw e;
			}
			Log.v("", "download finish");
		} finally {
			if (out != null) {
				out.close();
			}

			if (in != null) {
				in.close();
			}

			if (cn != null) {
				cn.disconnect();
			}
		}
	}

	public static void ensureDirExists(File localFile) {
		// Resolving to an absolute path first means a bare file name still has a parent directory
		// here.
		File parent = localFile.getAbsoluteFile().getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}

	class ADLoaderThread extends Thread {
		public void run() {
			try {
				GameBoxTransport transport = GameBoxTransport.INSTANCE;
				String country = Locale.getDefault().getCountry();

				_gameAd = transport.getGameAds(_isPortrait,
						country, 
						BannerAd.BUILD_TYPE_DEFAULT, Build.VERSION.SDK_INT,
						_ctx.getPackageName());
				// updateVersion runs only after loadImages returns normally, so the stored version
				// never claims images that were not written.
				if (_gameAd != null && !match()) {
					loadImages();
					updateVersion();
				}

			} catch (RpcException e) {
				e.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void loadImages() throws IOException {
		int count = _gameAd.numberofimages;

		String root = GameADCache.CACHE_ROOT + _ctx.getPackageName();
		List<String> links = _gameAd.imagelinks;
		for (int i = 0; i < count; i++) {
			if (_isPortrait)
				downloadFile(links.get(i), root + "AD_PORTRAIT.jpg", true);
			else
				downloadFile(links.get(i), root + "AD_LANDSCAPE.jpg", true);
		}
	}

	private boolean match() {
		int curVersion = _preference.getInt("game_ad_version", 0);
		// The stored version defaults to 0, so an ad with version 0 or below is never downloaded.
		// Example: stored 3 and server 4 give false, so images load.
		if (_gameAd.version <= curVersion) {
			return true;
		}

		return false;
	}

	private void updateVersion() {
		// Resets the clicked flag to false, so each newly stored ad version starts out as not
		// clicked.
		_preference.edit().putInt("game_ad_version", _gameAd.version).commit();
		_preference.edit().putString("game_ad_marketlink", _gameAd.marketlink)
				.commit();
		_preference.edit()
				.putString("game_ad_full_marketlink", _gameAd.realMLink)
				.commit();
		_preference.edit().putString("game_ad_httplink", _gameAd.httpLink)
				.commit();
		_preference.edit().putBoolean("game_ad_isclicked", false).commit();
	}
}
