/*
 * Checks that FileManager.parseResponse turns a multi-line KEY=value answer into a map and returns
 * null for a one-line answer.
 */
package com.mironix.android.clientapi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	@Test
	public void parseResponseForms() throws Exception {
		// Of the four lines only the three with "=" become entries; each value is everything after
		// the first "=", so the URL keeps its "?f=a.apk", and "EMPTY=" maps to an empty string.
		Map<String, String> m = FileManager.parseResponse("STATUS=OK\nno pair\nUPDATE_PATH=http://h/get?f=a.apk\nEMPTY=");
		assertEquals(3, m.size());
		assertEquals("OK", m.get("STATUS"));
		assertEquals("http://h/get?f=a.apk", m.get("UPDATE_PATH"));
		assertEquals("", m.get("EMPTY"));
		// a one-line answer is not read
		assertNull(FileManager.parseResponse("UPDATE_PATH=http://h/a.apk"));
	}
}
