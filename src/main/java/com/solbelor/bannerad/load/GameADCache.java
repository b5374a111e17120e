/*
 * Reads and writes cached ad images under a fixed external-storage root, with icons kept in its
 * icon subfolder. Every read and write first creates any missing parent directories through
 * GameADLoader.ensureDirExists, and each read returns null when the file is absent. Icons are
 * stored either by PNG-encoding a Bitmap or by downloading a URL straight to the file with
 * GameADLoader.downloadFile.
 */
package com.solbelor.bannerad.load;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameADCache {
	public final static String CACHE_ROOT="/sdcard/.gameAd/";
	public final static String CACHE_ICON_ROOT = CACHE_ROOT
			+ "icon/";

	public final static Drawable getCachedImage(String path) {
		File file = new File(path);
		GameADLoader.ensureDirExists(file);
		if (file.exists()) {
			return Drawable.createFromPath(path);
		}

		return null;
	}

	public static final Bitmap getIcon(String iconName) {
		String path = CACHE_ICON_ROOT + iconName;
		File file = new File(path);
		GameADLoader.ensureDirExists(file);
		if (file.exists()) {
			return BitmapFactory.decodeFile(path);
		}
		return null;
	}

	/**
	 * A null bitmap writes nothing, and an existing file is replaced. IO failures are only
	 * printed, so the caller cannot tell whether the icon was saved.
	 */
	public static final void saveIcon(String iconName, Bitmap bitmap) {
		if (bitmap == null)
			return;

		String local = CACHE_ICON_ROOT + iconName;
		File file = new File(local);
		GameADLoader.ensureDirExists(file);
		FileOutputStream os = null;
		try {
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Passes true for isLoad, so any existing icon is always downloaded again rather than kept
	 * when its size matches.
	 */
	public static final void saveIcon(String iconName, String url)
			throws IOException {
		String local = CACHE_ICON_ROOT + iconName;
		GameADLoader.downloadFile(url, local, true);
	}
}
