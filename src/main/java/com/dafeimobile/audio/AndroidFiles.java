package com.dafeimobile.audio;

import android.content.res.AssetManager;

/** Where the game's files bundled in the apk (its assets) are read from. */
public class AndroidFiles {

	public static AssetManager gAssets;

	public static void Init(AssetManager assets) {
		gAssets = assets;
	}
}
