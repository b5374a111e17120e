/*
 * Checks MironixCommonData.parseActivityResult: with request code 123 and result code 90, the
 * "result" extra and the nine entries of "resultList" fill every field of the IMironixResult in
 * order; any other pair gives ERROR status and a message naming the codes.
 */
package com.mironix.android.clientapi.impl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mironix.android.clientapi.IMironixResult;
import com.mironix.android.clientapi.MironixStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MironixCommonDataTest {
	@Test
	public void paymentAnswerFillsEveryField() {
		Intent answer = new Intent().putExtra("result", "done").putExtra("resultList",
				new String[] { "my-7", "success", "123456789012", "paid", "4", "1.99", "EUR", "DE", "4917000" });
		IMironixResult r = MironixCommonData.parseActivityResult(123, 90, answer);
		assertEquals("done", r.getResult());
		assertEquals("my-7", r.getMyId());
		assertEquals(MironixStatus.SUCCESS, r.getStatus());
		assertEquals(123456789012L, r.getTransactionId());
		assertEquals("paid", r.getMessage());
		assertEquals(4, r.getErrorCode());
		// A delta of 0 requires "1.99" to parse to exactly the double 1.99.
		assertEquals(1.99, r.getAmount(), 0);
		assertEquals("EUR", r.getCurrency());
		assertEquals("DE", r.getCountry());
		assertEquals("4917000", r.getMsisdn());
	}

	@Test
	public void otherCodesGiveError() {
		// A valid request code with an unknown result code names only the resultCode.
		IMironixResult r = MironixCommonData.parseActivityResult(123, 0, new Intent());
		assertEquals(MironixStatus.ERROR, r.getStatus());
		assertEquals("Unknown activity resultCode: 0", r.getMessage());
		// An unknown request code names both codes, even though 90 is the valid result code.
		r = MironixCommonData.parseActivityResult(7, 90, new Intent());
		assertEquals(MironixStatus.ERROR, r.getStatus());
		assertEquals("Unknown activity requestCode: 7 and resultCode: 90", r.getMessage());
	}
}
