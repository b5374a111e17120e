/*
 * The broadcast's key finds the gallery panel registered under it. That panel's tag holds its
 * screenshot URLs, and the big URL serves as both cache id and download URL, so getBitmap takes it
 * from the gallery's bitmaps map or the stored file.
 */
package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wiyun.game.model.data.ImageUrls;

/** When a screenshot of the gallery arrives, shows it on its panel in place of the loading view. */
class DownloadReceiver extends BroadcastReceiver {
	private final FullImageGallery gallery;

	DownloadReceiver(FullImageGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		View panel = gallery.panelsByKey.get(intent.getStringExtra(BitmapLoader.EXTRA_KEY));
		// Keys that belong to no panel of this gallery are ignored.
		if (panel == null) {
			return;
		}
		ImageUrls screenshot = (ImageUrls) panel.getTag();
		Bitmap b = BitmapLoader.getBitmap(gallery.bitmaps, false, "bscr_", screenshot.getBig(), screenshot.getBig());
		((ImageView) panel.findViewById(ResUtil.getId("wy_image"))).setImageBitmap(b);
		// A null bitmap still clears the image view, but the loading panel stays shown.
		if (b != null) {
			panel.findViewById(ResUtil.getId("wy_panel")).setVisibility(View.GONE);
		}
	}
}
