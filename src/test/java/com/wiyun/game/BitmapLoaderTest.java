package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

	// The payment record RecheckPayment keeps: no plain text in the file, and it reads back with its key only.
	@Test
	public void paymentRecordReadsBackOnlyWithItsKey() throws Exception {
		File f = File.createTempFile("pmm", null);
		BitmapLoader.writeFile(f, BitmapLoader.encrypt(null, "mm-1001,cp-1", "pmm"));
		String stored = BitmapLoader.toText(BitmapLoader.readFile(f));
		assertFalse(stored.contains("mm-1001"));
		assertEquals("mm-1001,cp-1", BitmapLoader.decrypt(null, stored, "pmm"));
		String other;
		try {
			other = BitmapLoader.decrypt(null, stored, "other");
		} catch (java.security.GeneralSecurityException e) {
			other = null;
		}
		assertFalse("mm-1001,cp-1".equals(other));
	}
}
