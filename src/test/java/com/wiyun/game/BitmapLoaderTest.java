package com.wiyun.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import studio.Studio;
import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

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

	@Test
	public void imageFetchedFromLoopbackIsCachedAndAnnouncedByKey() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WiGame.init(app, "key", "secret", "1.8.2", true);
		final List<String> keys = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				keys.add(i.getStringExtra("key"));
			}
		}, new IntentFilter("com.wiyun.game.IMAGE_DOWNLOADED"));
		StudioServer server = new StudioServer(new File("stubs/studio/studio-data.json"));
		server.start();
		try {
			String url = server.getBaseUrl() + "files/icon_g1.png";
			Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
			assertNull(BitmapLoader.getBitmap(cache, false, "bscr_", url, url));
			Studio.await(new Studio.Cond() {
				public boolean ok() {
					return !keys.isEmpty();
				}
			});
			String key = BitmapLoader.getCacheKey("bscr_", url);
			assertEquals(Arrays.asList(key), keys);
			assertArrayEquals(BitmapLoader.readFile(new File("stubs/studio/files/icon_g1.png")),
					BitmapLoader.readFile(new File(app.getCacheDir(), key)));
			Bitmap b = BitmapLoader.getBitmap(cache, false, "bscr_", url, url);
			assertNotNull(b);
			assertSame(b, cache.get(key));
			assertEquals(1, server.downloads("icon_g1.png"));
		} finally {
			server.stop();
		}
	}
}
