/*
 * Downloads a URL over HTTP into a local file, going through the system's default proxy when the
 * active network is mobile. configureProxy runs at the start of each download but only ever sets
 * proxy, so a proxy found once stays in use for later downloads on the same instance.
 */
package com.wiyun.game.iap.ump;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 用于从网络上下载apk文件。
 */
public class ApkDownloader {

	/**
	 * Both timeouts are in milliseconds, 30 seconds each, applied to connecting and to each read.
	 */
	private int connectTimeout = 30000;
	private int readTimeout = 30000;
	Proxy proxy = null;

	private void configureProxy() {
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = mgr.getActiveNetworkInfo();
	
		if (activeInfo != null && activeInfo.isAvailable() && activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (host != null) {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
			}
		}
	}

	Context context;

	public ApkDownloader(Context ctx) {
		context = ctx;

	}

	/**
	 * Returns true only when the whole body has been copied and both streams closed; any
	 * IOException is printed and yields false, possibly leaving a partly written target file.
	 */
	public boolean download(Context context, String url, String targetfile) {
		boolean downloaded = false;
		configureProxy();
		try {
			URL u = new URL(url);
			HttpURLConnection conn;
			if (proxy != null) {
				conn = (HttpURLConnection) u.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) u.openConnection();
			}

			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoInput(true);

			conn.connect();

			InputStream source_stream = conn.getInputStream();

			File temp = new File(targetfile);
			// createNewFile does nothing if the file already exists; FileOutputStream then
			// truncates it, so an existing file is overwritten.
			temp.createNewFile();
			FileOutputStream target_stream = new FileOutputStream(temp);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = source_stream.read(buffer)) > 0) {
				target_stream.write(buffer, 0, len);
			}

			target_stream.close();
			source_stream.close();
			downloaded = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return downloaded;
	}
}
