package com.wiyun.game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.game.codec.Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Images, files, crypto and view helpers of the SDK.
 *
 * Images are kept in the app's cache dir under their cache key: the prefix followed by the hex MD5 of the
 * id (getCacheKey, makeKey). One not yet there is fetched from its URL off the UI thread; when it is
 * stored, ACTION_IMAGE_DOWNLOADED is broadcast with the key in EXTRA_KEY, and the next getBitmap/load call
 * returns it. Each call decodes a new Bitmap, which belongs to the caller (and to the caller's map).
 */
public class BitmapLoader {
	public static final String ACTION_IMAGE_DOWNLOADED = "com.wiyun.game.IMAGE_DOWNLOADED";
	public static final String EXTRA_KEY = "key";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final ExecutorService fetcher = Executors.newFixedThreadPool(2);
	private static final Set<String> fetching = new HashSet<String>();

	public static String getCacheKey(String prefix, String id) {
		return prefix + Encoder.encode(md5(id == null ? "" : id));
	}

	public static String makeKey(String prefix, String id) {
		return getCacheKey(prefix, id);
	}

	/**
	 * The image of id: the one in cache under its key, else the stored file decoded and put into cache,
	 * else null while it is fetched from url. No caller asks for a refresh.
	 */
	public static Bitmap getBitmap(Map<String, Bitmap> cache, boolean refresh, String prefix, String id, String url) {
		String key = getCacheKey(prefix, id);
		Bitmap b = cache.get(key);
		if (b == null || b.isRecycled()) {
			b = stored(key, url);
			if (b != null) {
				cache.put(key, b);
			}
		}
		return b;
	}

	/**
	 * A new Bitmap of the avatar stored under key, or null while it is fetched from url; without a url,
	 * the default avatar for the gender. The callers keep their own bitmaps (cache is null).
	 */
	public static Bitmap load(Map<String, Bitmap> cache, boolean refresh, String key, String url, boolean female) {
		if (url == null || url.length() == 0) {
			return BitmapFactory.decodeResource(WiGame.getContext().getResources(),
					ResUtil.drawable(female ? "wy_default_avatar_female" : "wy_default_avatar_male"));
		}
		return stored(key, url);
	}

	/** The image stored under key, decoded anew, or null while it is fetched from url (if there is one). */
	private static Bitmap stored(String key, String url) {
		Context c = WiGame.getContext();
		File f = new File(c.getCacheDir(), key);
		if (f.exists()) {
			return BitmapFactory.decodeFile(f.getPath());
		}
		if (url != null && url.length() != 0) {
			fetch(c, key, url, f);
		}
		return null;
	}

	private static void fetch(final Context c, final String key, final String url, final File f) {
		synchronized (fetching) {
			if (!fetching.add(key)) {
				return;
			}
		}
		fetcher.execute(new Runnable() {
			public void run() {
				File tmp = new File(f.getPath() + ".part");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							copy(conn.getInputStream(), new FileOutputStream(tmp));
							if (tmp.renameTo(f)) {
								Intent i = new Intent(ACTION_IMAGE_DOWNLOADED);
								i.putExtra(EXTRA_KEY, key);
								c.sendBroadcast(i);
							}
						}
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					tmp.delete();
				} finally {
					synchronized (fetching) {
						fetching.remove(key);
					}
				}
			}
		});
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static boolean isValidEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
	}

	/** MD5 digest of the password; Encoder.encode gives the text the platform takes. */
	public static byte[] hashPassword(String password) {
		return md5(password);
	}

	private static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8));
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	public static void disableViews(ViewGroup group) {
		setEnabled(group, false);
	}

	public static void enableViews(ViewGroup group) {
		setEnabled(group, true);
	}

	private static void setEnabled(View v, boolean enabled) {
		v.setEnabled(enabled);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				setEnabled(g.getChildAt(i), enabled);
			}
		}
	}

	public static void writeFile(File f, String text) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(text.getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	public static byte[] readFile(File f) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(f), out);
		return out.toByteArray();
	}

	public static String toText(byte[] data) {
		return new String(data, UTF8);
	}

	/**
	 * AES (CBC) of the text under a key made from key, as Base64 text; iv is the initial vector, null for
	 * zeros. decrypt with the same iv and key gives the text back.
	 */
	public static String encrypt(byte[] iv, String text, String key) throws GeneralSecurityException {
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decrypt(byte[] iv, String text, String key) throws GeneralSecurityException {
		return new String(cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
	}

	private static Cipher cipher(int mode, byte[] iv, String key) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(iv == null ? new byte[16] : iv));
		return c;
	}

	/** The bytes of Base64 text ("" gives none). */
	public static byte[] decodeBytes(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
