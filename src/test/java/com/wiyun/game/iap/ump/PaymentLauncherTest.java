/*
 * Drives the UMP payment path under Robolectric. PaymentLauncher registers receivers and starts
 * UMPPayment with the order, goods and fee as extras. The tests cover an absent plugin (asset
 * copied to the cache, install prompt, relaunch on the package-added broadcast), a present plugin
 * whose result ends the launcher's receivers, and the plugin's error codes.
 */
package com.wiyun.game.iap.ump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.solbelor.ld.R;
import com.umpay.huafubao.plugin.android.intf.Huafubao;
import com.wiyun.game.BitmapLoader;
import com.wiyun.game.WiGame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentLauncherTest {
	Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	Application app = game.getApplication();

	{
		WiGame.init(game, "key", "secret", "1", false);
	}

	@After
	public void tearDown() {
		// setPays is set on the class, so its setting outlives a test; switching it off keeps a
		// paying test from leaking into the next.
		Huafubao.setPays(false);
	}

	/** Starts a payment through the launcher and creates the UMPPayment screen it asks for (its posted work runs). */
	UMPPayment launch(String fee) {
		// The launcher object is not kept; its effects are found through the receivers it
		// registers and the activity it starts.
		new PaymentLauncher("o1", "g1", fee);
		assertTrue(launcherListens());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(UMPPayment.class.getName(), started.getComponent().getClassName());
		// Joins the three extras so one assertion checks them all; with a null fee both sides read
		// "o1 g1 null", since concatenating a null string gives "null".
		assertEquals("o1 g1 " + fee, started.getStringExtra("order_id") + " " + started.getStringExtra("goods_id") + " " + started.getStringExtra("fee"));
		return Robolectric.buildActivity(UMPPayment.class, started).setup().get();
	}

	void installPlugin() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.umpay.huafubao";
		info.versionCode = 1;
		// Registers the plugin's package at versionCode 1, which the present-plugin tests take as
		// new enough that no install prompt is shown.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	boolean launcherListens() {
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// Either receiver type counts, so this stays true while any of the launcher's
			// receivers is still registered.
			if (w.broadcastReceiver instanceof PaymentResultReceiver || w.broadcastReceiver instanceof PackageAddedReceiver) {
				return true;
			}
		}
		return false;
	}

	// Plugin absent: the package is copied out of the assets and the install prompt offers it; once it is
	// installed the payment starts again.
	@Test
	public void absentPluginPromptsInstall() throws Exception {
		UMPPayment ump = launch("100");
		String title = app.getString(R.string.wy_ump_confirm_install_hint);
		AlertDialog prompt = null;
		// Polls up to 300 times, 10 ms apart, idling the main looper each time, because the prompt
		// does not appear on the first idle; only a dialog titled with the install hint is taken.
		for (int i = 0; i < 300 && prompt == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && title.equals(shadowOf(d).getTitle().toString())) {
				prompt = d;
			}
		}
		// If the loop ran out, prompt is still null and this line fails the test with a
		// NullPointerException.
		assertTrue(prompt.isShowing());
		InputStream in = app.getAssets().open("huafubao.apk");
		ByteArrayOutputStream asset = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			asset.write(b);
		}
		// The copy is expected as temp.apk in the UMPPayment screen's cache directory, byte for
		// byte equal to the asset.
		File copy = new File(ump.getCacheDir(), "temp.apk");
		assertArrayEquals(asset.toByteArray(), BitmapLoader.readFile(copy));

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The install request is started from the UMPPayment activity, so it is read from that
		// activity's shadow, not the application's.
		Intent install = shadowOf(ump).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(copy.getPath(), install.getData().getPath());
		assertTrue(ump.isFinishing());

		// Stands in for the system's broadcast after the install; the launcher's receiver, still
		// registered, must restart the payment.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.umpay.huafubao")));
		Intent again = null;
		for (int i = 0; i < 300 && again == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity takes from a queue, and the first start was already taken in
			// launch, so what arrives here is the restart.
			again = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(UMPPayment.class.getName(), again.getComponent().getClassName());
	}

	// Plugin present and as new as the assets': the request goes out, its result reaches PaymentResultReceiver,
	// which tells the player and ends the launcher's receivers.
	@Test
	public void presentPluginSendsRequest() throws Exception {
		installPlugin();
		UMPPayment ump = launch("100");
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		// Payment is off after tearDown, so the plugin answers with a failure and no install
		// prompt was shown.
		assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
		assertTrue(ump.isFinishing());
		assertFalse(launcherListens());

		Huafubao.setPays(true);
		launch("100");
		assertEquals("Payment succeeded", ShadowToast.getTextOfLatestToast());
		assertFalse(launcherListens());
	}

	// The plugin's errors: 1 (here a request without its amount), 2 and 4 are shown; 5, 6 and 7 are not.
	@Test
	public void pluginErrorsShownByCode() throws Exception {
		installPlugin();
		// A null fee leaves the request without its amount, which the plugin reports as error 1 in
		// a dialog.
		UMPPayment ump = launch(null);
		assertEquals("Missing request parameter: amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// onError returns true exactly for the codes not shown: for code 4 it returns false and
		// the shown-dialog count grows by one, for code 6 it returns true and the count stays.
		for (int code : new int[] { 2, 4, 5, 6, 7 }) {
			int shown = ShadowDialog.getShownDialogs().size();
			assertEquals(code >= 5, ump.onError(code, "e" + code));
			assertEquals("code " + code, shown + (code >= 5 ? 0 : 1), ShadowDialog.getShownDialogs().size());
		}
	}
}
