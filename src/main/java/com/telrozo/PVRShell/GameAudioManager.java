package com.telrozo.PVRShell;

import com.dafeimobile.audio.AndroidAudio;

/** The game's sound: the engine mixes it, so getting ready means starting the stream that plays its mix. */
public class GameAudioManager {

	public static void PreLoad() {
		AndroidAudio.GetInstance().start();
	}
}
