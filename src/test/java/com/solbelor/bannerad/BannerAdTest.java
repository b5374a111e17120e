/*
 * Robolectric tests of BannerAd against a StudioServer fed from studio-data.json. batchInit
 * fetches the ads, drops those whose package is installed, reports installs and active users, and
 * stores a message or upgrade that a dialog shows on a later start, once per version; a forced
 * upgrade ignores Back. Click and payment reports reach the server as JSON records, and icons are
 * downloaded once and then cached on disk. setUp gives each test a new server, a new activity and
 * the ANDROID_ID "dev-1", which the records carry as imei.
 */
package com.solbelor.bannerad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.Studio.await;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solbelor.bannerad.load.GameADCache;
import com.solbelor.bannerad.util.DefaultPreferenceUtil;
import com.solbelor.ld.R;
import com.solbelor.rpc.ads.model.GameAdUpgrade;

import studio.Studio;
import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	StudioServer server;
	Activity a;

	@Before
	public void setUp() throws Exception {
		server = Studio.start("stubs/studio/studio-data.json");
		a = Robolectric.buildActivity(Activity.class).setup().get();
		// Fixes the device id, so that the imei fields asserted below read "dev-1".
		Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** batchInit, then waits until its fetch has ended (the exit dialog has its ads) and, with upgrade, until it kept one. */
	void start(final Boolean upgrade) throws Exception {
		BannerAd.batchInit(a);
		// batchInit returns before its fetch ends, so the test polls this condition.
		await(new Studio.Cond() {
			public boolean ok() {
				// null waits only for the ad list; true also waits for a stored upgrade; false
				// also waits for a stored message. start(false) in the first test therefore
				// returns only once the message is kept.
				return BannerAd.getAdList() != null && (upgrade == null
						|| (upgrade ? LocalUpgrd.hasLocalUpgrd(a) : LocalMsg.hasLocalMsg(a)));
			}
		});
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void batchInitReportsFiltersAndShowsANewMessageOnce() throws Exception {
		PackageInfo racer = new PackageInfo();
		racer.packageName = "com.studio.racer";
		// An installed package, so com.studio.racer must be filtered out and only com.studio.tower
		// remains.
		shadowOf(a.getPackageManager()).installPackage(racer);
		start(false);
		// first run: installed apps filtered out, install record sent, the message asked for early is kept
		assertEquals(1, BannerAd.getAdsList().size());
		assertEquals("com.studio.tower", BannerAd.getAdsList().get(0).packageName);
		JSONObject install = server.received("submitinstall").get(0);
		// The install record names this app's own package, not an ad's package.
		assertEquals("com.solbelor.ld dev-1", install.getString("packageName") + " " + install.getString("imei"));
		// On the first run the message is only stored, and no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(LocalUpgrd.hasLocalUpgrd(a));

		// next start: the stored message is shown at once, its version kept; an active-user record goes out
		start(null);
		Dialog d = ShadowDialog.getLatestDialog();
		// The message stored on the first run is shown as a MsgDialog as soon as the second start
		// ends.
		assertTrue(d instanceof MsgDialog && d.isShowing());
		assertEquals("New levels", text(d, R.id.msg_title));
		// The stored version 1 is what keeps the same message from being shown again below.
		assertEquals(1, DefaultPreferenceUtil.getInt(a, BannerAd.BANNER_AD_MSG_VERSION, 0));
		// After both starts, exactly one active-user record has reached the server.
		assertEquals(1, server.received("submitactiveuser").size());
		d.findViewById(R.id.ok).performClick();
		assertFalse(d.isShowing());

		// the same version is not shown again
		BannerAd.showMsgAndUpgradeDialog(a);
		// The latest dialog is still the same object, so no second MsgDialog was created.
		assertSame(d, ShadowDialog.getLatestDialog());
		assertFalse(LocalMsg.hasLocalMsg(a));
	}

	@Test
	public void anUpgradeIsShownAndAForcedOneCannotBeClosed() throws Exception {
		// Clearing the first-run flag makes the same server data leave an upgrade, not a message.
		DefaultPreferenceUtil.setBoolean(a, BannerAd.BANNER_AD_FIRST_RUN, false);
		start(true);
		assertFalse(LocalMsg.hasLocalMsg(a));
		start(null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Version 2", text(d, R.id.msg_title));
		// An upgrade dialog gets the banner_upgrade text as its action.
		assertEquals(a.getString(R.string.banner_upgrade), text(d, R.id.msg_action));
		d.findViewById(R.id.ok).performClick();
		assertFalse(d.isShowing());

		GameAdUpgrade forced = LocalUpgrd.getLocalUpgrd(a);
		forced.upVersion = 3;
		forced.isForceUpgrade = true;
		// Rewrites the stored upgrade as forced version 3, so the next start shows that one.
		LocalUpgrd.saveLocalUpgrd(a, forced);
		start(null);
		d = ShadowDialog.getLatestDialog();
		d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back leaves a forced upgrade open.
		assertTrue(d.isShowing());
	}

	@Test
	public void clicksAndPaymentsReachTheServerAndIconsAreCached() throws Exception {
		BannerAd.submitClickBanner(a, "com.studio.tower");
		BannerAd.submitPaymentIAP(a, 0.99f, "");
		BannerAd.submitPaymentOfferWall(a, 50, "com.other");
		// The three reports are sent in the background, so this waits until all three records, of
		// any kind, have arrived.
		await(new Studio.Cond() {
			public boolean ok() {
				return server.received("submitclick").size() + server.received("submitpaymentiap").size()
						+ server.received("submitpaymentofferwall").size() == 3;
			}
		});
		JSONObject click = server.received("submitclick").get(0);
		assertEquals("com.solbelor.ld dev-1 com.studio.tower 1", click.getString("packageName") + " "
				+ click.getString("imei") + " " + click.getString("clickedPackageName") + " " + click.getInt("from"));
		JSONObject iap = server.received("submitpaymentiap").get(0);
		assertEquals("com.solbelor.ld", iap.getString("packageName"));
		// 0.99f widened to double is not exactly 0.99, hence the tolerance.
		assertEquals(0.99, iap.getDouble("price"), 1e-6);
		JSONObject wall = server.received("submitpaymentofferwall").get(0);
		// Offer-wall records carry the given package, com.other, instead of the app's own, and an
		// integer price.
		assertEquals("com.other 50", wall.getString("packageName") + " " + wall.getInt("price"));

		// Clears the cache, so the first getIcon has to download.
		new File(GameADCache.CACHE_ICON_ROOT + "icon_g1.png").delete();
		String url = server.getBaseUrl() + "files/icon_g1.png";
		assertNotNull(BannerAd.getIcon(url));
		assertNotNull(BannerAd.getIcon(url));
		// Two lookups but one download: the second is served from the cache file checked next.
		assertEquals(1, server.downloads("icon_g1.png"));
		assertTrue(new File(GameADCache.CACHE_ICON_ROOT + "icon_g1.png").exists());
	}
}
