/*
 * Robolectric tests of the PVRShell lifecycle, reading the engine calls back from EngineCalls and
 * ShellLauncher. Starting hands the engine its write and read paths under the app's data directory
 * and the screen size, then begins unpacking, which the test finishes by calling the renderer
 * itself; a later launch skips it. A missing SD card gives an error dialog that finishes the
 * activity. Touches, keys and accelerometer readings become engine calls. Pause and resume show a
 * rebuilding dialog until StopLoadingDialog, stop closes the Flurry session, and destroy makes the
 * engine quit and the audio go silent, with System.exit blocked.
 */
package com.telrozo.PVRShell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;

import com.dafeimobile.audio.AudioBridge;
import com.flurry.android.FlurryAgent;

import engine.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class PVRShellTest {

	@Test
	public void startHandsTheEngineItsPathsAndScreen() throws Exception {
		PVRShell shell = ShellLauncher.launch(false);
		DisplayMetrics m = new DisplayMetrics();
		shell.getWindowManager().getDefaultDisplay().getMetrics(m);
		String data = shell.getApplicationInfo().dataDir;
		// The order of these first nine calls is asserted exactly.
		assertEquals(Arrays.asList("Init()", "SetWritePath(" + data + "/)", "SetReadPath(" + data + "/files/)",
				"SetInt(2, " + m.widthPixels + ")", "SetInt(3, " + m.heightPixels + ")", "SetInt(10, 0)",
				"SetInt(9, 0)", "InitApplication()", "NotifyUnZipStart()"),
				ShellLauncher.calls().subList(0, 9));
		// The engine's view is the first child of the content view.
		assertTrue(((ViewGroup) shell.findViewById(android.R.id.content)).getChildAt(0) instanceof PVRShellView);
	}

	@Test
	public void withoutSdCardTheErrorDialogFinishesTheGame() throws Exception {
		// Prepared without setup, so the storage state can be changed before onCreate runs.
		ActivityController<PVRShell> game = ShellLauncher.prepare(false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		PVRShell shell = game.setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(shell.getString(com.solbelor.ld.R.string.toast_no_sdcard), shadowOf(dialog).getMessage());
		// With no SD card the game view is never created.
		assertEquals(null, shell.mView);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK on the error dialog finishes the activity.
		assertTrue(shell.isFinishing());
	}

	@Test
	public void touchesKeysAndTiltReachTheEngine() throws Exception {
		ActivityController<PVRShell> game = ShellLauncher.prepare(true);
		SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
		// Added before setup so the shell finds the sensor when it starts; the engine then
		// receives SetInt(10, 1), where startHandsTheEngineItsPathsAndScreen, without a sensor,
		// sees SetInt(10, 0).
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		PVRShell shell = game.setup().get();
		assertTrue(EngineCalls.calls().contains("SetInt(10, 1)"));

		EngineCalls.clear();
		shell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		// A single-pointer down is sent twice, first as SetTouchSingle and then as SetTouch, with
		// the same coordinates.
		assertEquals(Arrays.asList("SetTouchSingle(10.0, 20.0, 0)", "SetTouch(10.0, 20.0, 0)"), ShellLauncher.calls());

		EngineCalls.clear();
		PointerProperties[] ids = { new PointerProperties(), new PointerProperties() };
		PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
		ids[0].id = 0; ids[1].id = 1;
		at[0].x = 10f; at[0].y = 20f; at[1].x = 30f; at[1].y = 40f;
		// A second finger going down, pointer index 1 shifted into the action.
		shell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Every pointer, not only the new one, is passed on as SetTouch.
		assertEquals(Arrays.asList("SetTouch(10.0, 20.0, 0)", "SetTouch(30.0, 40.0, 0)"), ShellLauncher.calls());

		EngineCalls.clear();
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1f, -2f, 9.5f }).build());
		// DPAD_LEFT becomes key 7 on press and release, the Back down/up pair gives one OnKeyBack,
		// and the accelerometer values pass through unchanged.
		assertEquals(Arrays.asList("KeyPressed(7)", "KeyReleased(7)", "OnKeyBack()", "SetTilt(1.0, -2.0, 9.5)"), ShellLauncher.calls());
	}

	@Test
	public void firstStartUnpacksThePakSecondStartSkipsIt() throws Exception {
		PVRShell shell = ShellLauncher.launch(false);
		// Unpacking has been announced but not finished at this point.
		assertTrue(PVRShellView.gbUnZipping);
		// No GL surface under Robolectric: the test plays the GL thread.
		shell.mView.mRenderer.onSurfaceCreated(null, null);
		shell.mView.mRenderer.onDrawFrame(null);
		// Waits up to 500 × 10 ms = 5 s for unpacking to finish in the background.
		for (int i = 0; i < 500 && PVRShellView.gbUnZipping; i++) {
			Thread.sleep(10);
		}
		assertFalse(PVRShellView.gbUnZipping);
		assertEquals(100, PVRShellView.gnUnZipProgess);
		assertEquals(100, PVRShellView.gnUnZipSubProgess);
		assertArrayEquals(ShellLauncher.PAK, PVRShell.dataOfFile(new File(PVRShell.PAK_PATH)));
		// After unpacking, the PAK holds ShellLauncher.PAK and the temporary zip has been deleted.
		assertFalse(new File(PVRShell.ZIP_FILE_TEMP).exists());
		List<String> calls = EngineCalls.calls();
		assertTrue(calls.contains("InitView()") && calls.contains("NotifyUnZipOver()"));
		shadowOf(Looper.getMainLooper()).idle();
		// Fills the format with the regex \d+, so the toast matches whatever number it reports.
		String took = String.format(shell.getString(com.solbelor.ld.R.string.toast_uncompress_time), "\\d+");
		assertTrue(ShadowToast.getTextOfLatestToast().matches(took));

		shell = ShellLauncher.launch(true);
		// On this launch the engine is told at once that unpacking is over, and it is never
		// started.
		assertTrue(EngineCalls.calls().contains("NotifyUnZipOver()"));
		assertTrue(ShellLauncher.calls("NotifyUnZipStart").isEmpty());
		EngineCalls.clear();
		shell.mView.mRenderer.onDrawFrame(null);
		// A frame after a skipped unpack shows no unzip progress.
		assertEquals(0, PVRShellView.gnUnZipCounter);
		assertTrue(ShellLauncher.calls("DrawUnZip").isEmpty());
	}

	@Test
	public void pauseResumeRebuildsAndDestroyQuits() throws Exception {
		final AtomicInteger sound = new AtomicInteger();
		// Totals the bytes written to any AudioTrack, to show that sound plays and later stops.
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				sound.addAndGet(data.length);
			}
		});
		int sessions = FlurryAgent.getOpenSessions();
		ActivityController<PVRShell> game = ShellLauncher.prepare(true).setup();
		// Compared with the count before launch, since the session count is static and may carry
		// over from other tests.
		assertEquals(sessions + 1, FlurryAgent.getOpenSessions());

		game.pause().resume();
		assertTrue(EngineCalls.calls().contains("OnPause()"));
		PVRShell shell = game.get();
		// Resuming after a pause starts a rebuild, shown as a progress dialog.
		assertTrue(shell.isReloading());
		assertEquals(shell.getString(com.solbelor.ld.R.string.toast_rebuilding_wait),
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Called as the engine would after rebuilding; the idle runs the posted work that ends the
		// reload.
		PVRShell.StopLoadingDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shell.isReloading());

		game.pause().stop();
		// Stopping closes the session opened at launch.
		assertEquals(sessions, FlurryAgent.getOpenSessions());

		// Waits up to 2 s for the audio thread to write anything.
		for (int i = 0; i < 200 && sound.get() == 0; i++) {
			Thread.sleep(10);
		}
		assertTrue(sound.get() > 0);
		// onDestroy ends in System.exit(0): refused here so that the test JVM lives on.
		SecurityManager exitRefused = new SecurityManager() {
			// Allows every other permission, including setting the manager back to null below.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(exitRefused);
		try {
			game.destroy();
		} catch (SecurityException expected) {
		} finally {
			// Restored whether destroy throws or not, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertTrue(EngineCalls.calls().contains("QuitApplication()"));
		assertFalse(AudioBridge.gbRunning);
		Thread.sleep(300);
		int played = sound.get();
		Thread.sleep(300);
		// No bytes written between the two readings, 300 ms apart, means the audio stopped with
		// destroy.
		assertEquals(played, sound.get());
	}
}
