package com.telrozo.PVRShell;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import engine.EngineCalls;
import studio.Studio;
import studio.StudioServer;

/** Starts PVRShell as the device would: storage mounted, an "apk" holding res/raw/t0.zip with t0.pak in it. */
class ShellLauncher {

	static final byte[] PAK = new byte[300000];
	/** The studio's servers, with nothing to offer: the ad SDK's start talks to them, not to the studio's hosts. */
	static StudioServer studio;

	/** The game built and attached, not yet created; the pak is there when withPak. */
	static ActivityController<PVRShell> prepare(boolean withPak) throws Exception {
		for (int i = 0; i < PAK.length; i++) {
			PAK[i] = (byte) (i * 31);
		}
		byte[] zip = zip("t0.pak", PAK);
		File apk = File.createTempFile("game", ".apk");
		FileOutputStream out = new FileOutputStream(apk);
		out.write(zip(PVRShell.ZIP_FILE, zip));
		out.close();
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
		PVRShell.PAK_SIZE = PAK.length;
		PVRShell.ZIP_SIZE = zip.length;

		File pak = new File(PVRShell.PAK_PATH);
		pak.delete();
		if (withPak) {
			pak.getParentFile().mkdirs();
			out = new FileOutputStream(pak);
			out.write(PAK);
			out.close();
		}
		if (studio == null) {
			File none = File.createTempFile("studio", ".json");
			out = new FileOutputStream(none);
			out.write("{}".getBytes());
			out.close();
			studio = Studio.start(none.getPath());
		}
		new File("/sdcard").mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		EngineCalls.clear();
		return Robolectric.buildActivity(PVRShell.class);
	}

	static PVRShell launch(boolean withPak) throws Exception {
		return prepare(withPak).setup().get();
	}

	static byte[] zip(String name, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.close();
		return bytes.toByteArray();
	}

	/** The engine calls since the last clear, but for the sound thread's (written once a run). */
	static List<String> calls() {
		List<String> calls = EngineCalls.calls();
		calls.removeAll(calls("ProcessSound"));
		return calls;
	}

	/** The engine calls since the last clear whose line starts with prefix. */
	static List<String> calls(String prefix) {
		List<String> found = new ArrayList<String>();
		for (String call : EngineCalls.calls()) {
			if (call.startsWith(prefix)) {
				found.add(call);
			}
		}
		return found;
	}
}
