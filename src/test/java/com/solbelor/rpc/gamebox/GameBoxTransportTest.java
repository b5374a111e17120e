/*
 * Tests the GameBoxTransport singleton against a StudioServer started from studio-data.json for
 * each test: each remote call must send its request and parse what the data file answers, and
 * submissions are checked through server.received(name). An unknown package makes the server fail
 * the call, and the transport must report that as an RpcException whose cause is an IOException.
 */
package com.solbelor.rpc.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solbelor.rpc.exception.RpcException;
import com.solbelor.rpc.gamebox.model.Game;
import com.solbelor.rpc.gamebox.model.GameAd;
import com.solbelor.rpc.gamebox.model.GameBoxScore;

import studio.Studio;
import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class GameBoxTransportTest {
	StudioServer server;
	/**
	 * One shared instance for all tests; only the server is new each time.
	 */
	GameBoxTransport box = GameBoxTransport.INSTANCE;

	@Before
	public void setUp() throws Exception {
		server = Studio.start("stubs/studio/studio-data.json");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void eachCallAnswersWhatTheDataSays() throws Exception {
		box.increaseGameClickCnt("com.studio.racer");
		List<Game> games = box.getGameList();
		// The racer is the second entry; the first is only checked for an icon link based on the
		// server's URL.
		Game racer = games.get(1);
		assertEquals("Sky Racer com.studio.racer market://details?id=com.studio.racer false true 40 3",
				racer.labelName + " " + racer.packageName + " " + racer.downloadURI + " " + racer.isHot + " "
						+ racer.isOwn + " " + racer.downloadCnt + " " + racer.clickCnt);
		assertTrue(games.get(0).iconLink.startsWith(server.getBaseUrl()));

		box.submitGameScores("cid", "com.solbelor.ld", 700, "FR", "dev-1");
		// Top two from offset 0: the stored 900 and then the 700 just submitted.
		List<GameBoxScore> top = box.getTopScoresOfGame("com.solbelor.ld", 2, 0);
		assertEquals(2, top.size());
		assertEquals("ann 900 US", top.get(0).userName + " " + top.get(0).score + " " + top.get(0).locale);
		assertEquals("cid 700 FR", top.get(1).userName + " " + top.get(1).score + " " + top.get(1).locale);
		// 600 is below both 900 and 700, so its rank is 3.
		assertEquals(3, box.getRankByScore("com.solbelor.ld", 600));

		box.createUser("cid", "Cid");
		box.increaseEventClickCount("menu");
		box.submitAnalyticRecords("com.solbelor.ld", "dev-1", "GMT+1", 60, 1000, "level=3");
		assertEquals("Cid", server.received("creategameuser").get(0).getString("labelName"));
		assertEquals("menu", server.received("eventlog").get(0).getString("eventname"));
		JSONObject record = server.received("submitAnalyticRecords").get(0);
		// duration is read as a long and compared as "60".
		assertEquals("dev-1 60 level=3", record.getString("imei") + " " + record.getLong("duration") + " "
				+ record.getString("paramString"));

		GameAd ad = box.getGameAds(false, "US", "DEFAULT", 35, "com.solbelor.ld");
		assertEquals("1 1 10 id=com.studio.tower " + server.getBaseUrl() + "files/ad_landscape.png",
				ad.version + " " + ad.numberofimages + " " + ad.fps + " " + ad.marketlink + " " + ad.imagelinks.get(0));
		// Another package gets an ad with version 0.
		assertEquals(0, box.getGameAds(true, "US", "DEFAULT", 35, "com.other").version);
	}

	@Test
	public void anHttpErrorBecomesRpcException() throws Exception {
		try {
			box.increaseGameClickCnt("com.unknown");
			// Reached only if no exception was thrown.
			fail();
		} catch (RpcException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}
}
