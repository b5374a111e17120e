/*
 * Drives the static PVRShell entry points the native engine calls, on a shell started through
 * ShellLauncher, and checks both the UI they show and the calls they make back into the engine as
 * EngineCalls records them: shop purchases, Tapjoy coins, message and tip toasts, the gift dialog,
 * ZipData compression and score formatting. These entry points post their work to the main looper,
 * so each step idles it before asserting.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billing.BillingService;
import com.android.billing.Dungeons;
import com.solbelor.ld.R;
import com.tapjoy.TapjoyConnect;

import engine.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** showShopDialog(item), Continue, then Buy on the purchase screen it opens. */
	private static void buy(PVRShell shell, int item, String text, String itemName) {
		// Plays a whole purchase: the shop dialog must show the given text, Continue must start
		// Dungeons, and that activity is built from the intent so its Buy button can be pressed;
		// whether the item is granted depends on BillingService.
		PVRShell.showShopDialog(item);
		idle();
		assertEquals(text, shadowOf(latestDialog()).getMessage());
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(shell).getNextStartedActivity();
		assertEquals(Dungeons.class.getName(), started.getComponent().getClassName());
		Dungeons screen = Robolectric.buildActivity(Dungeons.class, started).setup().get();
		assertEquals(itemName, ((TextView) screen.findViewById(R.id.item_name)).getText().toString());
		screen.findViewById(R.id.buy_button).performClick();
		idle();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shopGivesTheItemOnlyWhenPaid() throws Exception {
		PVRShell shell = ShellLauncher.launch(true);
		// Drops the calls recorded during launch, so only the shop's calls are checked.
		EngineCalls.clear();
		buy(shell, 1, shell.getString(R.string.purchase_coins_1), "50,000 Game Coins");
		// Without an approved purchase the engine is never told of an item, and the cancel toast
		// appears.
		assertTrue(ShellLauncher.calls("NotifyItemPurchased").isEmpty());
		assertEquals(shell.getString(R.string.toast_purchase_canceled), ShadowToast.getTextOfLatestToast());

		// Approves this product, so the next purchase goes through.
		BillingService.approvePurchase("wiyun_ld_5bomber");
		buy(shell, PVRShell.IDX_SHOPITEM_CALLBOMBER, shell.getString(R.string.purchase_call_bomber_5), "5 call-bomber items");
		// Exactly one call, with the arguments shown.
		assertEquals(Arrays.asList("NotifyItemPurchased(15, 1)"), ShellLauncher.calls("NotifyItemPurchased"));
		assertEquals(String.format(shell.getString(R.string.toast_item_purchased), "5 call-bomber items"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapjoyPointsBecomeGameCoins() throws Exception {
		PVRShell shell = ShellLauncher.launch(true);
		TapjoyConnect.getTapjoyConnectInstance().creditTapPoints(50);
		PVRShell.showTapjoy();
		idle();
		// 50 credited points turn into exactly one DirectAddGameCoins(50), and the dialog states
		// the same amount.
		assertEquals(Arrays.asList("DirectAddGameCoins(50)"), ShellLauncher.calls("DirectAddGameCoins"));
		assertEquals(String.format(shell.getString(R.string.tapjoy_getcoins), 50), shadowOf(latestDialog()).getMessage());

		EngineCalls.clear();
		PVRShell.showTapjoy();
		idle();
		// A second call grants nothing, so the points were used up by the first.
		assertTrue(ShellLauncher.calls("DirectAddGameCoins").isEmpty());
	}

	@Test
	public void engineMessagesShowTheirTexts() throws Exception {
		PVRShell shell = ShellLauncher.launch(false);
		PVRShell.ShowMsg(12, false);
		idle();
		// 12 appears zero-padded to four digits, 0012, in the success toast.
		assertEquals(String.format(shell.getString(R.string.toast_save_screenshot_successed), "0012"), ShadowToast.getTextOfLatestToast());
		PVRShell.ShowMsg(10000, false);
		idle();
		// 10000 gives the failure toast.
		assertEquals(shell.getString(R.string.toast_save_screenshot_failed), ShadowToast.getTextOfLatestToast());

		PVRShell.ShowMainMenuSlideTips();
		PVRShell.ShowOutOfAmmoToast(2);
		idle();
		// Four toasts so far: two from ShowMsg, one for the slide tips, one for out of ammo.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(shell.getString(R.string.toast_out_of_ammo), ShadowToast.getTextOfLatestToast());
		PVRShell.ShowMainMenuSlideTips();
		PVRShell.ShowOutOfAmmoToast(2);
		idle();
		// Still four, so repeating these calls shows no further toasts.
		assertEquals(4, ShadowToast.shownToastCount());
		PVRShell.ShowOutOfAmmoToast(0);
		PVRShell.ShowOutOfAmmoToast(1);
		idle();
		// The toast is checked among all shown, not only the latest.
		assertTrue(ShadowToast.showedToast(shell.getString(R.string.toast_auto_switch_to_common_ammo)));

		PVRShell.showGiftDialog();
		idle();
		assertEquals(shell.getString(R.string.toast_gift_coins), shadowOf(latestDialog()).getMessage());

		byte[] save = "level=7;coins=123456;level=7;coins=123456".getBytes("UTF-8");
		InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(PVRShell.ZipData(save)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		// ZipData's output inflates back through InflaterInputStream to the exact input.
		assertArrayEquals(save, out.toByteArray());
		// Empty input gives null, not an empty archive.
		assertNull(PVRShell.ZipData(new byte[0]));

		// For this id, 125 is shown as minutes and seconds, 2 × 60 + 5 = 02:05; for "a1" it stays
		// the plain number.
		assertEquals("02:05", shell.scoreToString(" B308456AB1981D66", 125));
		assertEquals("125", shell.scoreToString("a1", 125));
	}
}
