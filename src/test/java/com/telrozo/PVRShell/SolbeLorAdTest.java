/*
 * Robolectric tests that drive PVRShell's static exit-dialog and slide-ad entry points and check
 * the dialogs, views, intents and studio requests they produce. launchWithAds prepares the game
 * with its pak through ShellLauncher, starts a studio server on the data file before the activity
 * is set up, and waits until BannerAd has an ad list. tearDown stops that server and points Studio
 * back at ShellLauncher's shared empty server. idle runs the main looper's queued work so that
 * what the static calls post is on screen before the assertions read it.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static studio.Studio.await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelor.bannerad.BannerAd;
import com.solbelor.ld.R;

import studio.Studio;
import studio.StudioServer;

/** The exit dialog and the slide ad, as the engine asks for them. */
@RunWith(RobolectricTestRunner.class)
public class SolbeLorAdTest {
	/**
	 * Set only by launchWithAds; tests that launch plainly leave it null, so tearDown has nothing
	 * to restore for them.
	 */
	StudioServer server;

	/** The game started against the studio data, once its ads have arrived. */
	PVRShell launchWithAds() throws Exception {
		ActivityController<PVRShell> game = ShellLauncher.prepare(true);
		// Started after prepare, which may already have created the shared empty server;
		// tearDown's Studio.point back to ShellLauncher.studio undoes this start's redirection.
		server = Studio.start("stubs/studio/studio-data.json");
		PVRShell shell = game.setup().get();
		// The ads arrive asynchronously after setup, so this polls until the list is non-null
		// rather than asserting at once.
		await(new Studio.Cond() {
			public boolean ok() {
				return BannerAd.getAdList() != null;
			}
		});
		return shell;
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
			Studio.point(ShellLauncher.studio);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitShowsTheAdsAndYesFinishesTheGame() throws Exception {
		PVRShell shell = launchWithAds();
		// The stub data gives the game list exactly two entries, which the count below checks.
		PVRShell.ShowSolbeLorExitAD();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(2, ((ListView) d.findViewById(R.id.game_list)).getAdapter().getCount());
		// No must both close the dialog and leave the game running; either one failing trips the
		// single assertFalse.
		d.findViewById(R.id.no).performClick();
		assertFalse(d.isShowing() || shell.isFinishing());
		PVRShell.ShowSolbeLorExitAD();
		idle();
		d.findViewById(R.id.yes).performClick();
		assertTrue(shell.isFinishing());
	}

	@Test
	public void withoutAdsExitAsksThePlainQuestion() throws Exception {
		// Counts the submitinstall requests the shared server already holds (zero before it
		// exists), so the wait below sees only this launch's request.
		final int before = ShellLauncher.studio == null ? 0 : ShellLauncher.studio.received("submitinstall").size();
		PVRShell shell = ShellLauncher.launch(true);
		// Waits until startup has reached the empty server, so the ad fetch is over with nothing
		// and the exit call falls back to the plain AlertDialog.
		await(new Studio.Cond() {
			public boolean ok() {
				return ShellLauncher.studio.received("submitinstall").size() > before;
			}
		});
		PVRShell.ShowSolbeLorExitAD();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shell.getString(R.string.banner_quit_question), shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shell.isFinishing());
	}

	@Test
	public void slideAdShowsOpensReportsAndHides() throws Exception {
		PVRShell shell = launchWithAds();
		PVRShell.ShowSolbeLorSlideAD();
		idle();
		// The slide ad is taken as the parent of its game_name view.
		View ad = (View) shell.findViewById(R.id.game_name).getParent();
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Tower Guard", ((TextView) ad.findViewById(R.id.game_name)).getText().toString());
		// 340 dp converted to pixels and rounded: at density 1.0 that is 340, at 1.5 it is 510.
		assertEquals((int) (340 * shell.getResources().getDisplayMetrics().density + 0.5f), ad.getLayoutParams().width);

		ad.performClick();
		assertEquals("market://details?id=com.studio.tower", shadowOf(shell).getNextStartedActivity().getDataString());
		// The click report is sent off the main thread, so the test polls for exactly one
		// submitclick.
		await(new Studio.Cond() {
			public boolean ok() throws Exception {
				return server.received("submitclick").size() == 1;
			}
		});
		assertEquals(BannerAd.ADS_TYPE_SLIDE_BANNER, server.received("submitclick").get(0).getInt("from"));

		PVRShell.HideSolbeLorSlideAD();
		idle();
		assertEquals(View.GONE, ad.getVisibility());
	}
}
