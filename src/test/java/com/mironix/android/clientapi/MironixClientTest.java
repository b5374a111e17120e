/*
 * Robolectric tests of MironixClient. Without a registered payment app, initialize reports that it
 * is downloading; the client fetches the update-check answer from a local StudioServer, downloads
 * the file it names, tells download listeners the status on the main thread and offers
 * installation in a dialog worded in the default locale. Failed downloads are logged and reported,
 * and no dialog follows. Without a network, initialize reports that and no purchase starts. With
 * an activity that handles the payments type, startPurchase launches it for a result and passes
 * the purchase as extras. JUnit builds fresh fields for each test, and tearDown restores the
 * locale and stops any server.
 */
package com.mironix.android.clientapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.mironix.android.clientapi.impl.Languages;
import com.mironix.android.clientapi.impl.MironixPurchase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class MironixClientTest {
	/**
	 * Both the name of the file that is served and the suffix of the name the client saves the
	 * download under.
	 */
	static final String APK = "MironixAndroid.1.0.2.apk";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	MironixClient client = new MironixClient(activity);
	/**
	 * Each listener call appends two entries, the status and then whether it ran on the main
	 * looper, so told.get(0) and told.get(1) belong to the first call.
	 */
	List<Object> told = new ArrayList<Object>();
	StudioServer server;
	/**
	 * Captured before any test changes it, so that tearDown can undo Locale.setDefault; otherwise
	 * GERMAN or FRENCH would carry over into later tests.
	 */
	Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		// Stays null in tests that never call serve.
		if (server != null)
			server.stop();
	}

	/** Starts the stand-in with the given data, points the client at it and listens. */
	void serve(String data) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), data.getBytes("UTF-8"));
		server = new StudioServer(file);
		server.start();
		// The update check goes to this server, so the data written above decides what the client
		// is told to download.
		client.setParam("mironix_web_address", server.getBaseUrl() + "payments/update-check");
		client.addDownloadListener(new IDownloadListener() {
			public void onDownloadStatusChanged(MironixClient.DownloadStatus status) {
				told.add(status);
				told.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
		// Only valid while no payment app is registered; withAppPurchaseStartsIt registers one and
		// gets OK instead.
		assertEquals(MironixClient.InitializeResult.MIRONIX_APP_DOWNLOADING, client.initialize());
	}

	void idle(int attempt) throws Exception {
		// The first attempt only drains the looper; each later one first gives the background
		// download 20 ms, so 1500 attempts wait at most about 30 s.
		Thread.sleep(attempt == 0 ? 0 : 20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadsAppAndOffersInstall() throws Exception {
		byte[] apk = { 'P', 'K', 3, 4 };
		tmp.newFolder("files");
		// The "files" folder matches the "files" value in the served data, so the app is found
		// under base URL + files/ + APK.
		Files.write(tmp.newFile("files/" + APK).toPath(), apk);
		// Set before serve, because serve calls initialize, whose install dialog this test expects
		// in German.
		Locale.setDefault(Locale.GERMAN);
		serve("{\"files\":\"files\",\"payment_app\":\"" + APK + "\"}");
		// Polls until the install dialog exists or the attempts run out.
		for (int i = 0; i < 1500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			idle(i);
		assertEquals(MironixClient.DownloadStatus.DOWNLOAD_STATUS_OK, told.get(0));
		assertEquals(true, told.get(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("zu k\u00f6nnen, wird unsere Bezahl-App auf Ihrem Ger\u00e4t"));
		assertEquals("Weiter", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Clicking "Weiter" posts the install request; idle(0) runs it before the started intent
		// is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		// The saved copy gets a prefix followed by "_" + APK, sits directly in the activity's
		// files directory and must hold the served bytes unchanged.
		assertTrue(file.getName(), file.getName().endsWith("_" + APK));
		assertEquals(activity.getFilesDir(), file.getParentFile());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// a system language without a translation: English
		Locale.setDefault(Locale.FRENCH);
		told.clear();
		client.initialize();
		// Compares by reference, so it waits until a new dialog replaces the German one.
		for (int i = 0; i < 1500 && ShadowAlertDialog.getLatestAlertDialog() == dialog; i++)
			idle(i);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the expected English text from Languages rather than spelling it out, so only the
		// fallback choice is tested.
		assertEquals(Languages.getEnglishMessage("installMessage"), shadowOf(dialog).getMessage().toString());
		assertEquals("Continue", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void failedDownloadsAreReported() throws Exception {
		// the update check names the app but its file is missing (404); an update check without UPDATE_PATH
		String[] data = { "{\"payment_app\":\"" + APK + "\"}", "{}" };
		for (int n = 0; n < 2; n++) {
			// Each round stops the previous server and uses a fresh client, so each client has
			// exactly one listener and told holds only this round's calls.
			if (server != null)
				server.stop();
			told.clear();
			client = new MironixClient(activity);
			serve(data[n]);
			// Logs under this tag accumulate over both rounds: round n waits until n + 1 entries
			// exist and then reads entry n.
			for (int i = 0; i < 1500 && ShadowLog.getLogsForTag("DOWNLAOD ERROR").size() == n; i++)
				idle(i);
			assertEquals(MironixClient.DownloadStatus.DOWNLOAD_STATUS_FAILED, told.get(0));
			assertEquals(true, told.get(1));
			// Round 0 logs the URL that answered 404, base URL + "files/" + APK; round 1 logs a
			// fixed text because no download URL was given.
			String message = n == 0 ? server.getBaseUrl() + "files/" + APK : "No mironix URL to download from";
			assertEquals("Download error, " + message, ShadowLog.getLogsForTag("DOWNLAOD ERROR").get(n).msg);
		}
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void withoutAppAndNetwork() {
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(MironixClient.InitializeResult.INTERNET_CONNECTION_NOT_AVAILABLE, client.initialize());
		// The purchase is refused, and no activity is started.
		assertFalse(client.startPurchase(new MironixPurchase("s", "b")));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withAppPurchaseStartsIt() throws Exception {
		ComponentName app = new ComponentName("pay.app", "pay.app.Pay");
		IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("vnd.mironix.android/vnd.mironix.android-payments");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		// Registers an activity whose filter is ACTION_PICK, the default category and the payments
		// MIME type, so that initialize finds a payment app and returns OK.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		assertEquals(MironixClient.InitializeResult.OK, client.initialize());

		MironixPurchase purchase = new MironixPurchase("secret-1", "button-2");
		purchase.setParam(PurchaseParam.MY_ID, "my-3");
		purchase.setParam(PurchaseParam.PRODUCT_NAME, "100 coins");
		purchase.setParam(PurchaseParam.SERVICE_NAME, "game");
		// An empty country does not appear among the seven extras checked below.
		purchase.setParam(PurchaseParam.COUNTRY, "");
		// Only expected back word for word as the mironix_web_address extra.
		client.setParam("mironix_web_address", "http://127.0.0.1:9/");
		assertTrue(client.startPurchase(purchase));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// 123 is also the request code that MironixCommonData.parseActivityResult accepts in
		// MironixCommonDataTest.
		assertEquals(123, started.requestCode);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		Bundle extras = started.intent.getExtras();
		// A TreeSet sorts the keys, so the check ignores bundle order.
		assertEquals("[buttonid, mironix_running_type, mironix_web_address, myid, productname, secret, servicename]",
				new TreeSet<String>(extras.keySet()).toString());
		// mironix_running_type is LIVE although the purchase never set it; the client adds it.
		assertEquals("secret-1 button-2 my-3 100 coins game LIVE http://127.0.0.1:9/",
				extras.getString("secret") + " " + extras.getString("buttonid") + " " + extras.getString("myid") + " "
						+ extras.getString("productname") + " " + extras.getString("servicename") + " "
						+ extras.getString("mironix_running_type") + " " + extras.getString("mironix_web_address"));
	}
}
