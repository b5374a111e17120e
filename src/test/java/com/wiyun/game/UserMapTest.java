package com.wiyun.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.solbelor.ld.R;
import com.wiyun.game.cloud.CloudEvent;
import com.wiyun.game.cloud.CloudEventListener;
import com.wiyun.game.cloud.CloudEvents;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import studio.Studio;
import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class UserMapTest {
	ActivityController<UserMap> screen;

	@Before
	public void setUp() {
		WiGame.init(RuntimeEnvironment.getApplication(), "key", "secret", "1", false);
	}

	@After
	public void tearDown() {
		screen.destroy();
	}

	/** Opens the map with these extras and waits until it has its markers (or has closed). */
	UserMap open(Intent extras) throws Exception {
		screen = Robolectric.buildActivity(UserMap.class, extras.setClass(RuntimeEnvironment.getApplication(), UserMap.class)).setup();
		final UserMap m = screen.get();
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return m.isFinishing() || m.findViewById(R.id.wy_ll_progress_panel).getVisibility() == View.INVISIBLE;
			}
		});
		return m;
	}

	static MapView map(UserMap m) {
		return m.findViewById(R.id.wy_mapview);
	}

	static ItemizedOverlay<?> markers(UserMap m) {
		return (ItemizedOverlay<?>) map(m).getOverlays().get(0);
	}

	static List<String> titles(UserMap m) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < markers(m).size(); i++) {
			l.add(markers(m).getItem(i).getTitle());
		}
		return l;
	}

	/** The map's pixel 10 px above the point (inside an avatar standing on it). */
	static int pixelAbove(UserMap m, GeoPoint p) {
		Point pt = map(m).getProjection().toPixels(p, null);
		Bitmap b = Bitmap.createBitmap(map(m).getWidth(), map(m).getHeight(), Bitmap.Config.ARGB_8888);
		map(m).draw(new Canvas(b));
		return b.getPixel(pt.x, pt.y - 10);
	}

	// Leaderboard: one marker per user in rank order (a second, lower score adds none); a tap shows "name, rank".
	@Test
	public void leaderboardShowsOneMarkerPerUserAndCalloutOnTap() throws Exception {
		WiGame.submitScore("lb_score", 100, null, false);
		UserMap m = open(new Intent().putExtra("mode", UserMap.MODE_LEADERBOARD).putExtra("leaderboard_id", "lb_score"));
		assertEquals(Arrays.asList("lily", "player", "tom"), titles(m));
		Point pt = map(m).getProjection().toPixels(markers(m).getItem(0).getPoint(), null);
		map(m).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pt.x, pt.y - 5, 0));
		assertEquals(Arrays.asList("lily", "player", "tom", "lily, rank 1"), titles(m));
	}

	// The other modes: coordinates (the geocoder has no address: the raw coordinates), one user, my location (the
	// users nearest first).
	@Test
	public void eachModeEndsWithItsMarkers() throws Exception {
		UserMap m = open(new Intent().putExtra("mode", UserMap.MODE_COORDINATES).putExtra("latitude", 31.2304).putExtra("longitude", 121.4737));
		assertEquals(Arrays.asList("31.230400,121.473701"), titles(m));
		screen.destroy();
		m = open(new Intent().putExtra("mode", UserMap.MODE_USER).putExtra("user_id", "u3"));
		assertEquals(Arrays.asList("tom"), titles(m));
		screen.destroy();
		m = open(new Intent().putExtra("mode", UserMap.MODE_MY_LOCATION));
		assertEquals(Arrays.asList("player", "lily", "tom"), titles(m));
	}

	// Markers that arrive while the map is drawing (here: the nearby users once more, from the platform's thread)
	// wait for the UI thread; the drawing goes on undisturbed and they show afterwards.
	@Test
	public void markersArrivingDuringADrawWaitForTheUiThread() throws Exception {
		final AtomicReference<CloudEvent> nearby = new AtomicReference<CloudEvent>();
		CloudEventListener keep = new CloudEventListener() {
			public void onCloudEvent(CloudEvent e) {
				if (e.type == 26)
					nearby.set(e);
			}
		};
		CloudEvents.getInstance().addListener(keep);
		final UserMap m = open(new Intent().putExtra("mode", UserMap.MODE_MY_LOCATION));
		CloudEvents.getInstance().removeListener(keep);
		map(m).draw(new Canvas() {
			boolean posted;

			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (!posted) {
					posted = true;
					Thread t = new Thread(new Runnable() {
						public void run() {
							CloudEvents.getInstance().post(nearby.get());
						}
					});
					t.start();
					try {
						t.join();
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
			}
		});
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return titles(m).size() == 6;
			}
		});
	}

	// A failed query (no such user, no such leaderboard) toasts the platform's message and closes; so does a bad mode.
	@Test
	public void failedQueriesAndAnUnknownModeClose() throws Exception {
		UserMap m = open(new Intent().putExtra("mode", UserMap.MODE_USER).putExtra("user_id", "nobody"));
		assertTrue(m.isFinishing());
		assertEquals("No such user", ShadowToast.getTextOfLatestToast());
		screen.destroy();
		m = open(new Intent().putExtra("mode", UserMap.MODE_LEADERBOARD).putExtra("leaderboard_id", "none"));
		assertTrue(m.isFinishing());
		assertEquals("No such leaderboard", ShadowToast.getTextOfLatestToast());
		screen.destroy();
		assertTrue(open(new Intent()).isFinishing());
	}

	// An avatar not stored yet comes from its URL later; the download's broadcast puts it on the user's marker.
	@Test
	public void avatarArrivesLater() throws Exception {
		StudioServer server = new StudioServer(new File("stubs/studio/studio-data.json"));
		server.start();
		try {
			WiGame.data().getJSONArray("users").getJSONObject(1).put("avatar", server.getBaseUrl() + "files/icon_g1.png");
			final UserMap m = open(new Intent().putExtra("mode", UserMap.MODE_USER).putExtra("user_id", "u2"));
			final GeoPoint p = markers(m).getItem(0).getPoint();
			Studio.await(new Studio.Cond() {
				public boolean ok() {
					return pixelAbove(m, p) == 0xFF2E7D32;
				}
			});
		} finally {
			server.stop();
		}
	}
}
