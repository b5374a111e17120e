/*
 * Connects a host activity to an external payment app. initialize asks the package manager whether
 * that app's pick intent resolves; if it does not and a network is up, the app's package is
 * downloaded on a background thread. The download reports its outcome to registered listeners and,
 * on success, shows a localized dialog whose button opens the system package installer on the
 * saved file. startPurchase packs a purchase's values and this client's params map into the same
 * pick intent. initialize must run first on a thread with a looper, because it creates the Handler
 * that every posted callback uses; dispose unregisters the update receiver and clears the
 * listeners.
 */
package com.mironix.android.clientapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mironix.android.clientapi.impl.FileManager;
import com.mironix.android.clientapi.impl.Languages;
import com.mironix.android.clientapi.impl.MironixCommonData;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class MironixClient {
	private final static String TAG = MironixClient.class.getSimpleName();
	Activity activity;

	/**
	 * Registered by addDownloadListener and unregistered in dispose; it sets packageReplaced when
	 * a package-replaced broadcast's data contains one fixed package name.
	 */
	private MironixUpdateReceiver updateReceiver = new MironixUpdateReceiver();
	
	/**
	 * Cleared by startPurchase before each launch and set by the update receiver.
	 */
	private boolean packageReplaced = false;

	/**
	 * Set by startPurchase before the payment activity is started, so it is true even when that
	 * start throws.
	 */
	private boolean purchaseInProgress = false;
	
	/**
	 * Created by initialize on the calling thread; notifyListeners and handleDownloadResult post
	 * through it, so listener callbacks and the install dialog run on that thread rather than on
	 * the download thread.
	 */
	private Handler handler = null;

	/**
	 * Written by the download thread and read by the runnable that handleDownloadResult posts; it
	 * stays STOPPED until initialize starts a download.
	 */
	private DownloadStatus downloadStatus;

	/**
	 * Created afresh by each download; launchInstaller reads its file name, so it is set before
	 * the install dialog can appear.
	 */
	private FileManager fileManager = null;

	private InitializeResult initializeResult = null;

	/**
	 * Name passed to FileManager.download; the update-check response can replace it with a name
	 * taken from the download path.
	 */
	private String apkName = "MironixAndroid.1.0.2.apk";

	/**
	 * Success text, or the error message of the last failed download attempt.
	 */
	private String statusMessage = "";

	/**
	 * Lets the anonymous download runnable hand this client to FileManager.
	 */
	MironixClient self = null;

	/**
	 * True while a posted notification loop runs; removeDownloadListener polls it before removing.
	 * Being static, it is shared by every client instance.
	 */
	private static volatile boolean listenersNotifying = false;
	
	private Vector<IDownloadListener> downloadListeners = new Vector<IDownloadListener>();

	/**
	 * Settings read by FileManager and by startPurchase; the constructor seeds the running type
	 * with LIVE, which parseUrlSource maps back to the live update-check source.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public MironixClient(Activity activity) {
		this.activity = activity;
		downloadStatus = DownloadStatus.DOWNLOAD_STATUS_STOPPED;
		params.put("mironix_running_type", MironixCommonData.URLSource.LIVE.toString());
		self = this;
		Log.e(TAG, "System language: " + getSystemLanguage());
	}

	/**
	 * The download thread calls this, so handler must already exist. An exception from one
	 * listener ends the loop, and listeners after it miss that status.
	 */
	private void notifyListeners(final DownloadStatus status) {
		handler.post(new Runnable() {
			public void run() {
				if (downloadListeners != null) {
					// the Vector's lock holds off a removal until the loop is done
					synchronized (downloadListeners) {
						try {
							listenersNotifying = true;
							for (IDownloadListener listener : downloadListeners) {
								listener.onDownloadStatusChanged(status);
								Log.d(TAG, "listener notified");
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							listenersNotifying = false;
						}
					}
				}
			}
		});
	}

	/**
	 * True when at least one activity matches with the default category; it only queries the
	 * package manager and starts nothing.
	 */
	private boolean isIntentResolvable(Intent intent) {
		PackageManager packageManager = activity.getPackageManager();
		if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			return true;
		else
			return false;
	}

	private boolean isInstalled() {
		return isServerInstalled();
	}

	/**
	 * Uses the same action and MIME type as startPurchase, so a match here means startPurchase can
	 * find the payment activity.
	 */
	private boolean isServerInstalled() {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("vnd.mironix.android/vnd.mironix.android-payments");
			intent.putExtra("checkIfServerIsInstalled", "checkIfServerIsInstalled");

			return isIntentResolvable(intent);
		} catch (ActivityNotFoundException e) {
			System.out.println("ActivityNotFoundException " + e.getMessage());
			return false;
		}
	}

	/**
	 * Sets STARTED synchronously, then downloads on a new thread; listeners hear only the final OK
	 * or FAILED, never STARTED.
	 */
	private void downloadApp() {
		downloadStatus = DownloadStatus.DOWNLOAD_STATUS_STARTED;
		final Thread downloadThread = new Thread(new Runnable() {
			public void run() {
				try {
					fileManager = new FileManager(self);
					if (fileManager.download(apkName)) {
						downloadStatus = DownloadStatus.DOWNLOAD_STATUS_OK;
						statusMessage = "Mironix Application downloaded successfully!";
						notifyListeners(downloadStatus);
					} else {
						downloadStatus = DownloadStatus.DOWNLOAD_STATUS_FAILED;
						statusMessage = fileManager.getErrorMessage();
						notifyListeners(downloadStatus);
					}
				} catch (Exception e) {
					e.printStackTrace();
					downloadStatus = DownloadStatus.DOWNLOAD_STATUS_FAILED;
					statusMessage = e.getLocalizedMessage();
					notifyListeners(downloadStatus);
				}
				// Posted after the notification from the same thread, so the handler's queue runs
				// the listeners before the dialog or error log.
				handleDownloadResult();
			}

		});
		downloadThread.start();
	}

	/**
	 * Only OK and FAILED act; any other status passes through the switch with no effect.
	 */
	private void handleDownloadResult() {
		handler.post(new Runnable() {
			public void run() {
				try {
					switch (downloadStatus) {
					case DOWNLOAD_STATUS_OK:
						showInstallDialog();
						break;
					case DOWNLOAD_STATUS_FAILED:
						Log.e("DOWNLAOD ERROR", "Download error, " + fileManager.getErrorMessage());
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showInstallDialog() {
		// For "fr" there is no table, the lookup returns an empty string and both texts fall back
		// to English; for "de" both German texts are used.
		String lang = getSystemLanguage();

		String message = Languages.getMessageForLanguage("installMessage", lang);

		String okLabel = Languages.getMessageForLanguage("ok", lang);

		// fall back to English when the system language has no translation
		if (TextUtils.isEmpty(message)) {
			message = Languages.getEnglishMessage("installMessage");
			okLabel = Languages.getEnglishMessage("ok");
		}

		try {
			// Not cancelable, so the back key cannot dismiss it and the button, which starts the
			// installer, is the only way out.
			new AlertDialog.Builder(activity)
					.setMessage(message)
					.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							launchInstaller();
						}
					}).setCancelable(false).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Targets the file in getDownloadDir under the temporary name that downloadFile stored in
	 * fileManager. The existence check only logs; the installer is started either way.
	 */
	private void launchInstaller() {
		try {
			Intent i = new Intent();

			File downloadDir = getDownloadDir();
			String fileUri = "file://" + downloadDir + "/" + fileManager.getFileName();

			File apkFile = new File(downloadDir, fileManager.getFileName());
			if (apkFile.exists()) {
				Log.d("FILE_EXISTS", fileUri + " length = " + apkFile.length());
			} else {
				Log.d("FILE_NOT_THERE", "" + fileUri);
			}
			Log.v("FILE_PATH", "" + apkFile.getAbsolutePath());

			i.setAction(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
			// The -1 request code below means no result comes back to the activity, unlike the 123
			// that startPurchase uses.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// install the new package
			activity.startActivityForResult(i, -1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a connectivity manager exists and its active network is connected or
	 * connecting; no active network yields false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null ? connectivityManager
				.getActiveNetworkInfo().isConnectedOrConnecting() : false;
	}

	/**
	 * The package scheme is needed because these broadcasts carry a package: URI, and a filter
	 * without a data scheme would not match them.
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		activity.registerReceiver(updateReceiver, filter);
	}

	/**
	 * ISO language code of the default locale, such as "en" or "de", matching the keys of the
	 * Languages tables.
	 */
	private String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public enum InitializeResult {
		/**
		 * Everything ok
		 **/
		OK,
		/**
		 * Only if app is not downloaded and Internet is not available -> user
		 * has to wait for connection
		 **/
		INTERNET_CONNECTION_NOT_AVAILABLE,
		/** User has to wait for app download **/
		MIRONIX_APP_DOWNLOADING
	}

	public enum DownloadStatus {
		/**
		 * status set when the download is started
		 */
		DOWNLOAD_STATUS_STARTED,
		/**
		 * status used before download is started
		 */
		DOWNLOAD_STATUS_STOPPED,
		/**
		 * status used in DownloadListener after download is successfully
		 * executed
		 */
		DOWNLOAD_STATUS_OK,
		/**
		 * status used in DownloadListener after download has failed
		 */
		
		DOWNLOAD_STATUS_FAILED,
	}

	public enum InstallDialogStatus {
		DIALOG_OK,
		DIALOG_CANCEL,
		
	}

	/**
	 * Returns the params, changed via the method <code>setParam()</code>
	 * 
	 * @return a Map with the params
	 */
	public Map<String, String> getParams() {
		// Returns the field itself, so FileManager's setParam calls land in the same map
		// startPurchase reads.
		return params;
	}

	/** The app's private folder, where the payment app's package is downloaded. */
	public File getDownloadDir() {
		return activity.getFilesDir();
	}

	/**
	 * Each call also registers the update receiver with the activity; dispose unregisters it.
	 */
	public void addDownloadListener(IDownloadListener listener) {
		downloadListeners.add(listener);
		Log.d(TAG, "listener added");
		registerUpdateReceiver();
	}

	/**
	 * Keys read elsewhere are mironix_running_type, mironix_web_address and mironix_url_address; a
	 * duplicate key replaces the earlier value.
	 */
	public void setParam(String paramName, String value) {
		params.put(paramName, value);
	}

	/**
	 * Start the purchase
	 * 
	 * @param mironixPurchase
	 *            the purchase to start
	 * @return boolean true if the payment activity was started
	 */
	public boolean startPurchase(IMironixPurchase mironixPurchase) {

		// Stays false, with no intent built, when the payment activity does not resolve.
		boolean mironixStarted = false;

		if (isServerInstalled()) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setType("vnd.mironix.android/vnd.mironix.android-payments");
			i.putExtra("secret", mironixPurchase.getSecret());
			i.putExtra("buttonid", mironixPurchase.getButtonId());
			i.putExtra("myid", mironixPurchase.getParam(PurchaseParam.MY_ID));
			i.putExtra("productname", mironixPurchase.getParam(PurchaseParam.PRODUCT_NAME));
			String serviceName = mironixPurchase.getParam(PurchaseParam.SERVICE_NAME);
			// Optional values are added only when non-empty, so the payment app sees them absent
			// rather than blank.
			if (!TextUtils.isEmpty(serviceName))
				i.putExtra("servicename", serviceName);
			String country = mironixPurchase.getParam(PurchaseParam.COUNTRY);
			if (!TextUtils.isEmpty(country)) {
				i.putExtra("country", country);
			}
			String externalUid = mironixPurchase.getParam(PurchaseParam.EXTERNAL_UID);
			if (!TextUtils.isEmpty(externalUid))
				i.putExtra("externaluid", externalUid);
			if (!TextUtils.isEmpty(params.get("mironix_web_address"))) {
				i.putExtra("mironix_web_address", params.get("mironix_web_address"));
				Log.v("MIRONIX_WEB_ADDRESS",
						"MIRONIX_WEB_ADDRESS: " + params.get("mironix_web_address"));
			}
			if (!TextUtils.isEmpty(params.get("mironix_running_type"))) {
				i.putExtra("mironix_running_type",
						params.get("mironix_running_type"));
				Log.v("MIRONIX_WEB_TYPE",
						"MIRONIX_WEB_TYPE: " + params.get("mironix_running_type"));
			}
			// FileManager's development branch stores this key, so after such a download the
			// address is forwarded here.
			if (!TextUtils.isEmpty(params.get("mironix_url_address"))) {
				i.putExtra("mironix_url_address", params.get("mironix_url_address"));
				Log.v("MIRONIX_URL_ADDRESS",
						"MIRONIX_URL_ADDRESS: " + params.get("mironix_url_address"));
			}
			packageReplaced = false;
			purchaseInProgress = true;
			try {
				// Request code 123 must match the one MironixCommonData.parseActivityResult
				// accepts.
				activity.startActivityForResult(i, 123);
				mironixStarted = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				mironixStarted = false;
			}

		}
		return mironixStarted;

	}

	/**
	 * Returns OK when the payment app resolves, MIRONIX_APP_DOWNLOADING after starting a download,
	 * and INTERNET_CONNECTION_NOT_AVAILABLE when neither applies.
	 */
	public InitializeResult initialize() {

		handler = new Handler();
		if (!isInstalled()) {
			if (isNetworkAvailable()) {
				downloadApp();
				initializeResult = InitializeResult.MIRONIX_APP_DOWNLOADING;
			} else {
				initializeResult = InitializeResult.INTERNET_CONNECTION_NOT_AVAILABLE;
			}
		} else {
			initializeResult = InitializeResult.OK;
		}
		return initializeResult;
	}

	/**
	 * Returns at once and removes on a new thread after polling every 50 ms, so the listener may
	 * still receive a notification already posted.
	 */
	public void removeDownloadListener(final IDownloadListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// wait until no notification loop is iterating the listeners
				while (listenersNotifying) {
					try {
						Thread.sleep(50);
					} catch (Exception e) {
					}
				}
				downloadListeners.remove(listener);
				Log.d(TAG, "download listener removed");
			}
		}).start();
	}

	/**
	 * Each step has its own try, so an unregister that throws for a receiver never registered does
	 * not stop the listener list from being cleared.
	 */
	public void dispose() {
		try {
			activity.unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			downloadListeners.removeAllElements();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MironixUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "package replaced broadcast message received action: " + intent.getAction() + " data: " + intent.getDataString());
			if(intent.getDataString().contains("com.mindmatics.mironix4android")) {
				packageReplaced = true;
			}
		}
	}
}
