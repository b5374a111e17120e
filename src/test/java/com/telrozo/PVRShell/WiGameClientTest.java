package com.telrozo.PVRShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.solbelor.ld.R;
import com.wiyun.game.WiGame;

import studio.Studio;

@RunWith(RobolectricTestRunner.class)
public class WiGameClientTest {

	@Test
	public void platformStoreAnswersTheShellsClient() throws Exception {
		PVRShell shell = ShellLauncher.launch(true);
		PVRShell.gStrItemName = "TLD_SHIELD_600";
		PVRShell.directShowWiGameShop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Failed to buy product: TLD_SHIELD_600", ShadowToast.getTextOfLatestToast());
		assertTrue(ShellLauncher.calls("NotifyItemPurchased").isEmpty());

		// The store is switched to pay only for this call; the finally block restores the failing
		// store even when the shop throws, so later tests start from the same state.
		WiGame.setStorePays(true);
		try {
			PVRShell.directShowWiGameShop();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			WiGame.setStorePays(false);
		}
		assertEquals(Arrays.asList("NotifyItemPurchased(23, 1)"), ShellLauncher.calls("NotifyItemPurchased"));
		assertEquals(String.format(shell.getString(R.string.toast_item_purchased), "TLD_SHIELD_600, count=1"),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedGameLoadsBackIntoTheEngine() throws Exception {
		final PVRShell shell = ShellLauncher.launch(true);
		PVRShell.gpbSavedGameData = new byte[] {7, 0, -1, 42};
		// Waits for the saved toast before loading, because the loaded bytes must be the ones just
		// saved.
		new SaveGameRunnable().run();
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return shell.getString(R.string.toast_game_saved).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		new LoadGameRunnable().run();
		Studio.await(new Studio.Cond() {
			public boolean ok() {
				return !ShellLauncher.calls("LoadGame").isEmpty();
			}
		});
		// The four bytes 7, 0, -1, 42 appear in the log as the hex 0700ff2a.
		assertEquals(Arrays.asList("LoadGame(4 bytes: 0700ff2a)"), ShellLauncher.calls("LoadGame"));
	}
}
