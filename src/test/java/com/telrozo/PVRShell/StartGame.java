package com.telrozo.PVRShell;

import static org.robolectric.Shadows.shadowOf;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import studio.Studio;
import studio.StudioServer;

/**
 * The README's start command (not one of the tests: its name is not a test's). Android's part is played by
 * Robolectric: the device with its storage mounted and the app's package (the resource apk the build made), then
 * create/start/resume and finish. The studio's servers are the stand-in on loopback; the engine stand-in writes
 * each engine call to standard error. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		Properties build = new Properties();
		build.load(StartGame.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = build.getProperty("android_resource_apk");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StudioServer studio = Studio.start("stubs/studio/studio-data.json");

		PVRShell game = Robolectric.buildActivity(PVRShell.class).setup().get();
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		System.out.println("screen: content view " + game.mView.getClass().getSimpleName());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("screen: dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? "" : " (closed)")
					+ texts(dialog.getWindow().getDecorView()));
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("screen: toast " + texts(toast.getView()));
		}
		game.finish();
		System.out.println("screen: finishing " + game.isFinishing());
		studio.stop();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() == 0 || view.getVisibility() != View.VISIBLE ? "" : " \"" + text + "\"";
		}
		String texts = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return texts;
	}
}
