/*
 * Tests FullImageGallery against screenshots served by a local StudioServer from the stub data
 * file. start builds the intent from ImageUrls whose small and big URLs both point at the server's
 * files, then creates the activity without resuming it, so panels can be checked before any image
 * arrives. shown derives the current screen from the workspace's scroll offset. click presses a
 * button, lets 400 ms pass for the scroll, then checks the screen and the latest toast. idle
 * advances the main looper's clock by the given time.
 */
package com.wiyun.game;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.wiyun.game.model.data.ImageUrls;
import com.wiyun.game.widget.Workspace;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import studio.StudioServer;

@RunWith(RobolectricTestRunner.class)
public class FullImageGalleryTest {
	private StudioServer server;
	private ActivityController<FullImageGallery> controller;
	private FullImageGallery gallery;

	@Before
	public void setUp() throws Exception {
		WiGame.init(RuntimeEnvironment.getApplication(), "key", "secret", "1.8.2", true);
		// Each test gets its own server, and tearDown stops it so the next test can start afresh.
		server = new StudioServer(new File("stubs/studio/studio-data.json"));
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, MILLISECONDS);
	}

	private void start(int start, String... files) {
		ArrayList<ImageUrls> screenshots = new ArrayList<ImageUrls>();
		for (String f : files) {
			ImageUrls u = new ImageUrls();
			// Both sizes use the same file, e.g. the base URL followed by files/icon_g1.png.
			u.setSmall(server.getBaseUrl() + "files/" + f);
			u.setBig(server.getBaseUrl() + "files/" + f);
			screenshots.add(u);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FullImageGallery.class)
				.putExtra("screenshots", screenshots).putExtra("start", start);
		// Created but not yet resumed: nothing queued on the main looper (an image arriving) has run.
		controller = Robolectric.buildActivity(FullImageGallery.class, i).create().start().postCreate(null);
		gallery = controller.get();
	}

	private View find(String id) {
		return gallery.findViewById(ResUtil.getId(id));
	}

	private static Bitmap bitmap(View panel) {
		return ((BitmapDrawable) ((ImageView) panel.findViewById(ResUtil.getId("wy_image"))).getDrawable()).getBitmap();
	}

	private int shown() {
		Workspace w = (Workspace) find("wy_workspace");
		// The scroll must sit on a whole screen, so a mid-scroll state fails here; e.g. a width of
		// 480 and a scrollX of 960 give screen 2.
		assertEquals(0, w.getScrollX() % w.getWidth());
		return w.getScrollX() / w.getWidth();
	}

	private void click(String id, int screen, String toast) {
		// Clearing toasts first makes a null latest toast mean that this click showed none.
		ShadowToast.reset();
		find(id).performClick();
		idle(400);
		assertEquals(screen, shown());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	// Three screenshots from start 1 show the second; prev/next move and toast at either end; each
	// loading view gives way to its image once it arrives.
	@Test
	public void pagesThroughScreenshotsAsTheyArrive() throws Exception {
		start(1, "icon_g1.png", "icon_g2.png", "ad_portrait.png");
		// Before resume every panel shows its loading view and has no bitmap yet.
		for (View panel : gallery.panelsByKey.values()) {
			assertEquals(View.VISIBLE, panel.findViewById(ResUtil.getId("wy_panel")).getVisibility());
			assertNull(bitmap(panel));
		}
		controller.resume().visible();
		// The start extra of 1 selects the second of the three screenshots.
		assertEquals(1, shown());
		click("wy_b_next", 2, null);
		// A second next at the last screen stays on screen 2 and only toasts.
		click("wy_b_next", 2, "This is the last picture");
		click("wy_b_prev", 1, null);
		click("wy_b_prev", 0, null);
		click("wy_b_prev", 0, "This is the first picture");
		for (View panel : gallery.panelsByKey.values()) {
			// Images arrive off the main thread, so this sleeps and runs the looper until the
			// loading view is GONE, failing after 500 rounds of about 10 ms.
			for (int i = 0; panel.findViewById(ResUtil.getId("wy_panel")).getVisibility() != View.GONE; i++) {
				assertTrue("timed out", i < 500);
				Thread.sleep(10);
				idle(0);
			}
			assertNotNull(bitmap(panel));
		}
	}

	// With one screenshot prev/next are hidden; the controls fade out after 3 s and come back on a
	// touch; a gallery closed while a fade is pending gets no late message (it would fade a dropped animation).
	@Test
	public void controlsFadeAndComeBack() {
		start(0, "icon_g1.png");
		controller.resume().visible();
		assertEquals(View.INVISIBLE, find("wy_b_prev").getVisibility());
		assertEquals(View.INVISIBLE, find("wy_b_next").getVisibility());
		// Still visible at 2.9 s and hidden by 3.1 s, which pins the fade to the 3 s mark.
		idle(2900);
		assertTrue(gallery.controlsVisible);
		idle(200);
		assertFalse(gallery.controlsVisible);
		// Compared by identity: the footer must be running the gallery's own fade-out animation.
		assertTrue(find("wy_ll_footer").getAnimation() == gallery.fadeOutAnim);
		long t = SystemClock.uptimeMillis();
		// A down touch at (10, 10) brings the controls back within 400 ms.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		idle(400);
		assertTrue(gallery.controlsVisible);
		// The 3 s idle after destroy lets any pending fade message run; the test fails if it
		// throws.
		controller.pause().stop().destroy();
		idle(3000);
	}
}
