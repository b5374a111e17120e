package com.wiyun.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * UserMap's receiver of BitmapLoader's "image downloaded" broadcast: the marker with that key gets its own
 * bitmap, decoded anew from the stored image, and the map is drawn again to show it.
 */
class ImageReceiver extends BroadcastReceiver {
	private final UserMap userMap;

	ImageReceiver(UserMap userMap) {
		this.userMap = userMap;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String key = intent.getStringExtra(BitmapLoader.EXTRA_KEY);
		userMap.applyBitmap(BitmapFactory.decodeFile(new File(context.getCacheDir(), key).getPath()), key);
		userMap.findViewById(ResUtil.id("wy_mapview")).invalidate();
	}
}
