/*
 * Tests GameADShow: constructing one starts a background fetch of the game ad; the test waits
 * until "game_ad_isclicked" appears in the ad preferences, then checks the stored version and that
 * the cached portrait image holds the served file's bytes. A second instance reads the ad straight
 * from that cache, and extractPackageName is checked on four link forms.
 */
package com.solbelor.bannerad.load;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static studio.Studio.await;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;

import studio.Studio;
import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class GameADShowTest {

	@Test
	public void aNewerGameAdIsFetchedCachedAndKept() throws Exception {
		StudioServer server = Studio.start("stubs/studio/studio-data.json");
		Context ctx = RuntimeEnvironment.getApplication();
		File image = new File(GameADCache.CACHE_ROOT + "com.solbelor.ldAD_PORTRAIT.jpg");
		// Removed so the first instance must download the image again.
		image.delete();
		new GameADShow(ctx, true);
		final SharedPreferences prefs = ctx.getSharedPreferences("game_ad_version_preference", Context.MODE_PRIVATE);
		// The test treats this key's appearance as the sign that the fetch and caching have
		// finished.
		await(new Studio.Cond() {
			public boolean ok() {
				return prefs.contains("game_ad_isclicked");
			}
		});
		assertEquals(1, prefs.getInt("game_ad_version", 0));
		// The cache file ends in .jpg but must hold the served PNG's bytes unchanged.
		assertArrayEquals(Files.readAllBytes(new File("stubs/studio/files/ad_portrait.png").toPath()),
				Files.readAllBytes(image.toPath()));

		GameADShow show = new GameADShow(ctx, true);
		// Checked right after construction, with no wait, so the cached ad is loaded
		// synchronously.
		assertNotNull(show.getImageDrawable());
		assertEquals("com.studio.tower market://details?id=com.studio.tower " + server.getBaseUrl() + "files/ad_landscape.png",
				show.getPackageName() + " " + show.getMarketLink() + " " + show.getHttpLink());
		server.stop();
	}

	@Test
	public void extractPackageNameReadsEachForm() {
		for (String link : new String[] { "id=a.b", "id=a.b&x=1", "a.b&id=x", "a.b" })
			assertEquals("a.b", GameADShow.extractPackageName(link));
	}
}
