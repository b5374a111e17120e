package com.solbelor.bannerad;

/**
 * The banner dialog BannerAd releases; nothing creates it, and it holds nothing of its own to release
 * (its images belong to ImageManager).
 */
public class BannerAdDialog {
	public void release() {
	}
}
