package com.wiyun.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows and hides the gallery's controls: message 1 fades the footer out and marks the controls hidden,
 * message 2 fades it back in (the gallery marks them visible when that fade ends).
 */
class ControlsHandler extends Handler {
	private final FullImageGallery gallery;

	ControlsHandler(FullImageGallery gallery) {
		super(Looper.getMainLooper());
		this.gallery = gallery;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			gallery.footer.startAnimation(gallery.fadeOutAnim);
			gallery.controlsVisible = false;
		} else if (msg.what == 2) {
			gallery.footer.startAnimation(gallery.fadeInAnim);
		}
	}
}
