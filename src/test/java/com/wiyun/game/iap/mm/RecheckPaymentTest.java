package com.wiyun.game.iap.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.wiyun.game.WiGame;

import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecheckPaymentTest {
	Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	{
		WiGame.init(activity, "key", "secret", "1", false);
	}

	@After
	public void tearDown() {
		Purchase.setPays(false);
		RecheckPayment.deleteRecord();
	}

	/** Runs the main looper until the toast text has shown (the platform answers on its own thread). */
	static void waitForToast(String text) throws Exception {
		for (int i = 0; i < 300 && !ShadowToast.showedToast(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(text, ShadowToast.showedToast(text));
	}

	// No record: Payment starts at once; unpaid shows its status text and records nothing, paid records the order.
	@Test
	public void withoutRecordPaysAtOnce() throws Exception {
		new RecheckPayment(activity, "g1", "100");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Payment.statusMessages.get(StatusCode.BILL_UNPAID), ShadowToast.getTextOfLatestToast());
		assertFalse(RecheckPayment.hasRecord());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Purchase.setPays(true);
		new RecheckPayment(activity, "g1", "100");
		shadowOf(Looper.getMainLooper()).idle();
		String[] record = RecheckPayment.readRecord();
		assertTrue(record[0].startsWith("mm-"));
		assertEquals("g1", record[1]);
	}

	// A stored record is rechecked first: SUCCEED -> "recheck ok", record deleted, then the new payment.
	@Test
	public void recordRecheckedThenPaid() throws Exception {
		RecheckPayment.saveRecord("mm-1001", "cp-1");
		new RecheckPayment(activity, "g1", "100");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitForToast(activity.getString(com.solbelor.ld.R.string.wy_label_recheck_ok));
		assertFalse(progress.isShowing());
		assertFalse(RecheckPayment.hasRecord());
		waitForToast(Payment.statusMessages.get(StatusCode.BILL_UNPAID));
	}

	// An order the platform does not know: the failure broadcast, the record kept, no payment.
	@Test
	public void unknownOrderBroadcastsFailure() throws Exception {
		RecheckPayment.saveRecord("mm-9", "cp-1");
		new RecheckPayment(activity, "g1", "100");
		Intent sent = null;
		for (int i = 0; i < 300 && sent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			for (Intent b : shadowOf(activity.getApplication()).getBroadcastIntents()) {
				if ("com.wiyun.game.MM_RECHECK_PAYMENT_FAILED".equals(b.getAction())) {
					sent = b;
				}
			}
		}
		assertTrue(sent != null);
		assertTrue(RecheckPayment.hasRecord());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
