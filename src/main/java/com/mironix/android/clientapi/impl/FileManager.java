/*
 * Downloads the payment app's package for the client. download resolves a URL from the client's
 * running type: the development source builds a fixed address from the file name, while live and
 * staging first fetch an update-check response of key=value lines and take its UPDATE_PATH value
 * as the URL and, by pattern, as the file name. downloadFile then streams that URL into the
 * client's download directory under a randomized temporary name, which getFileName returns
 * afterwards. url, fileName and errorMessage are state shared along that path, and the client
 * creates a new instance for each download.
 */
package com.mironix.android.clientapi.impl;

import android.text.TextUtils;
import android.util.Log;

import com.mironix.android.clientapi.MironixClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FileManager {
	/**
	 * Set by resolveUrl or fetchUpdateUrl and opened by downloadFile.
	 */
	URL url;
	String errorMessage = null;
	/**
	 * Starts as the name given to download, may be replaced by the update response's name, and
	 * ends as the temporary name of the saved file.
	 */
	String fileName;
	public MironixClient client = null;

	public FileManager(MironixClient client) {
		this.client = client;
	}

	/**
	 * A running type other than the three names parses to null, and switching on a null enum
	 * throws a NullPointerException, which download catches into errorMessage. Live and staging
	 * use mironix_web_address as the update-check URL when it is set.
	 */
	private URL resolveUrl() throws Exception {
		Map<String, String> params = client.getParams();
		MironixCommonData.URLSource source = MironixCommonData
				.parseUrlSource(params.get("mironix_running_type"));
		switch (source) {
		case DEVELOPMENT:

			url = new URL("http://203.0.113.20:8049/downloads/" + fileName);
			client.setParam("mironix_url_address",
					"http://203.0.113.20:8049/downloads/" + fileName);
			Log.d("URL FOUND",
					"For DEVELOPMENT " + (url != null ? url.toString() : "NULL"));
			break;
		case LIVE:
			if (TextUtils.isEmpty(params.get("mironix_web_address")))
				url = fetchUpdateUrl("https://api.payments.example/download/android/get/?method=update-check");
			else
				url = fetchUpdateUrl(params.get("mironix_web_address"));
			Log.d("URL FOUND",
					"For LIVE " + (url != null ? url.toString() : "NULL"));
			break;
		case STAGING:
			if (TextUtils.isEmpty(params.get("mironix_web_address")))
				url = fetchUpdateUrl("https://staging.payments.example/download/android/get/?method=update-check");
			else
				url = fetchUpdateUrl(params.get("mironix_web_address"));
			Log.d("URL FOUND",
					"For STAGING " + (url != null ? url.toString() : "NULL"));
			break;
		default:
			url = fetchUpdateUrl("https://staging.payments.example/download/android/get/?method=update-check");
		}

		

		return url;
	}

	/**
	 * Keeps each line's text before the first '=' as key and the rest as value, so
	 * "UPDATE_PATH=a=b" gives value "a=b"; lines without '=' are skipped and a later duplicate key
	 * wins. One line or fewer returns null, so even "A=1\n" yields null because split drops the
	 * trailing empty piece.
	 */
	public static Map<String, String> parseResponse(String resp) throws Exception {

		if (resp.contains("<html>"))
			Log.v("ERROR", "WEB SERVER ERROR contains <html>");

		Map<String, String> resultMap = new HashMap<String, String>();

		String[] keyValuePairs = Pattern.compile("[\\n]").split(resp);

		int i = 0;
		try {
			if (keyValuePairs.length > 1) {
				for (i = 0; i < keyValuePairs.length; i++) {
					int firstEqualSign = keyValuePairs[i].indexOf("=");
					if (firstEqualSign == -1)
						continue; // no equal sign found, so it is not a valid key-value pair

					String key = keyValuePairs[i].substring(0, firstEqualSign);
					String value = "";

					try {
						value = keyValuePairs[i]
								.substring(firstEqualSign + 1,
										keyValuePairs[i].length());
					} catch (Exception e) {
					}
					resultMap.put(key, value);
				}
			} else
				return null;

		} catch (ArrayIndexOutOfBoundsException e) {
			Log.d("ERROR", "In parsing the response - "
					+ "ArrayIndexOutOfBoundsException________" + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			Log.d("ERROR", "In parsing the response - "
					+ "Exception__________" + e.toString());
			e.printStackTrace();
		}

		return resultMap;
	}

	/**
	 * Matches, ignoring case, a final name made of the fixed prefix, then digits, dots or
	 * underscores, then "apk"; a path ending in the prefix plus "_1.2.apk" yields that whole name,
	 * and no match yields null.
	 */
	private String extractFileName(String url) {
		String result = null;
		Pattern pattern = Pattern.compile(
				"(MironixAndroid[_0-9.]*apk$)",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			for (int i = 0; i <= matcher.groupCount(); i++) {
				String temp = matcher.group(i);
				result = matcher.group(matcher.groupCount());
			}
		}
		return result;
	}

	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		// 30 000 ms caps both connecting and each wait for data.
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		HttpConnectionParams.setSoTimeout(params, 30 * 1000);
		return new DefaultHttpClient(params);
	}

	/**
	 * An empty or missing path becomes "", so in fetchUpdateUrl extractFileName sets fileName to
	 * null and new URL throws into the catch.
	 */
	private String checkUpdatePath(String url) {
		if (TextUtils.isEmpty(url)) {
			errorMessage = " EXCEPTION during Calling WEB SERVER ";
			url = "";
		}
		return url;
	}

	/**
	 * Saves under "MironixTemp", a number 0 to 99 and the current name, e.g. 42 and "a.apk" give
	 * "MironixTemp42_a.apk", and stores that name in fileName and tempFileName so launchInstaller
	 * opens the same file. A file already under that name is deleted first.
	 */
	private void downloadFile() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(false);
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
		connection.connect();

		// the app's own folder: no other app can replace the package before it is installed
		File dir = client.getDownloadDir();
		int rand = (int) (Math.random() * 100);
		MironixCommonData.tempFileName = "MironixTemp" + rand + "_" + fileName;
		fileName = MironixCommonData.tempFileName;
		File f = new File(dir, MironixCommonData.tempFileName);

		Log.d("TEST", "saveFile() file exists? " + f.exists());
		if (f.exists()) {
			try {
				f.delete();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

		FileOutputStream fos = new FileOutputStream(f);
		InputStream is = null;

		byte[] buffer = new byte[1024];
		int bufferLength = 0;
		int read = 0;

		try {
			is = connection.getInputStream();
			// read returns -1 at the end of the stream; the loop also stops on 0.
			while ((bufferLength = is.read(buffer)) > 0) {
				Log.d("TEST", " ___________bufferLength " + bufferLength);
				fos.write(buffer, 0, bufferLength);
				read += bufferLength;
			}
		} finally {
			// Runs even when reading throws, and the exception still reaches download.
			fos.close();
			if (is != null)
				is.close();
			connection.disconnect();
		}
		// readable, not writable, by the package installer
		f.setReadable(true, false);

		File newFile = new File(dir, fileName);
		if (newFile.exists())
			Log.d("FILE", "File exists in " + newFile.getAbsolutePath());
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * True only when a URL was resolved and downloadFile finished without throwing; otherwise
	 * errorMessage holds the reason, which the client copies into its status message.
	 */
	public boolean download(String filename) {
		boolean downloadResult = false;
		fileName = filename;

		try {

			url = resolveUrl();
			if (url != null) {
				Log.d("downloadFromUrl", "6)_____" + url.toString());
				downloadFile();
				downloadResult = true;
			} else {
				errorMessage = "No mironix URL to download from";
				downloadResult = false;
			}
		} catch (Exception e) {
			Log.d("EXCEPTION", "FileManager Error: " + e);
			errorMessage = e.getMessage();
		}

		return downloadResult;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Errors are caught here, so a failed check returns whatever url already held, null on a fresh
	 * instance, and download then reports its fixed no-URL message.
	 */
	public URL fetchUpdateUrl(String urlString) throws Exception {
		try {
			HttpClient httpClient = createHttpClient();

			HttpGet request = new HttpGet(urlString);

			HttpResponse response = httpClient.execute(request);
			String result = EntityUtils.toString(response.getEntity());

			Log.d("--------------", "----------------------------------");
			Log.d("Web Service answer", result);
			Log.d("--------------", "----------------------------------");

			Map<String, String> valuesFromWebServer = FileManager
					.parseResponse(result);

			String updatePath = valuesFromWebServer.get("UPDATE_PATH");

			updatePath = checkUpdatePath(updatePath);

			fileName = extractFileName(updatePath);
			Log.v("FILE NAME", "5)_______________File name found: " + fileName);
			url = new URL(updatePath);
		} catch (Exception e) {
			Log.d("ERROR", "ERROR in callWebService() " + e.toString());
			errorMessage = e.getMessage();
		}

		return url;
	}
}
