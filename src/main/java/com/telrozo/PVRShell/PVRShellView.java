package com.telrozo.PVRShell;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view. Its renderer hands each frame to the engine: the unpack screen while the game data
 * is being unpacked (UnZipPak runs once on its own thread meanwhile), the game itself afterwards.
 * Touches are left to PVRShell.
 */
public class PVRShellView extends GLSurfaceView {

	public static boolean gbUnZipping = false;
	public static int gnUnZipCounter = 0;
	public static int gnUnZipProgess = 0;
	public static int gnUnZipSubProgess = 0;

	final Renderer mRenderer = new Renderer() {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			PVRShell.InitView();
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		public void onDrawFrame(GL10 gl) {
			if (gbUnZipping) {
				PVRShell.DrawUnZip(gnUnZipProgess, gnUnZipSubProgess);
				// The unpack screen is up: start copying the data after its first frame.
				if (gnUnZipCounter++ == 0) {
					new Thread(new Runnable() {
						public void run() {
							PVRShell.UnZipPak();
						}
					}, "UnZipPak").start();
				}
			} else {
				PVRShell.RenderScene();
			}
		}
	};

	public PVRShellView(Context context) {
		super(context);
		setRenderer(mRenderer);
	}

	@Override
	public void onPause() {
		// The GL context goes with the pause: the engine lets go of its GL objects first.
		queueEvent(new Runnable() {
			public void run() {
				PVRShell.ReleaseView();
			}
		});
		super.onPause();
	}
}
