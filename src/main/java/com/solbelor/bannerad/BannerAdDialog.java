package com.solbelor.bannerad;

/**
 * The old banner dialog; nothing creates it any more and it holds nothing of its own to release
 * (its images belong to ImageManager).
 */
public class BannerAdDialog {
	public void release() {
	}
}
