package com.dafeimobile.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/** The sound output: one 16-bit stereo stream that plays what AudioBridge pulls from the engine. */
public class AndroidAudio {

	public static final int SAMPLE_RATE = 22050;
	/** Frames the engine mixes per call. */
	public static final int FRAMES = 1024;

	private static AndroidAudio instance;

	private final AudioTrack mTrack;
	private Thread mThread;

	public static void Init(Context context) {
		if (context instanceof Activity) {
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		instance = new AndroidAudio();
	}

	public static AndroidAudio GetInstance() {
		return instance;
	}

	private AndroidAudio() {
		int size = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT), FRAMES * 2 * 2 * 2);
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
	}

	/** Starts playing: AudioBridge feeds the stream while gbRunning. */
	public void start() {
		AudioBridge.gbRunning = true;
		mTrack.play();
		mThread = new Thread(new AudioBridge(mTrack), "AudioBridge");
		mThread.start();
	}

	/** Stops the feed and lets go of the stream. */
	public void dispose() {
		AudioBridge.gbRunning = false;
		try {
			mThread.join(1000);
		} catch (InterruptedException e) {
		}
		mTrack.stop();
		mTrack.release();
	}
}
