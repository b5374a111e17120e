/*
 * Handles message 2 on the handler's thread: closes the installer's progress dialog, then shows
 * the install prompt for the APK path carried in obj.
 */
package com.wiyun.game.iap.ump;

import android.os.Handler;
import android.os.Message;

class InstallHandler extends Handler {
	final HuafubaoInstaller installer;

	InstallHandler(HuafubaoInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 2:
				installer.dismissProgress();

				String path = (String) msg.obj;
				installer.showInstallPrompt(false, path);
				break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
