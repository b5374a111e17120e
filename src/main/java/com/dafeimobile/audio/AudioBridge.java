package com.dafeimobile.audio;

import java.util.Arrays;

import android.media.AudioTrack;

import com.telrozo.PVRShell.PVRShell;

/**
 * Pulls the engine's mix into the stream while gbRunning: each call fills one int per sample
 * (interleaved stereo), clipped here to 16 bits.
 */
public class AudioBridge implements Runnable {

	public static volatile boolean gbRunning = false;

	/** How far the feed may run ahead of the clock, in chunks (write() blocks long before that on a device). */
	private static final int MAX_AHEAD = 4;

	private final AudioTrack mTrack;

	AudioBridge(AudioTrack track) {
		mTrack = track;
	}

	public void run() {
		int[] mix = new int[AndroidAudio.FRAMES * 2];
		byte[] pcm = new byte[mix.length * 2];
		long chunkMs = AndroidAudio.FRAMES * 1000L / AndroidAudio.SAMPLE_RATE;
		long start = System.currentTimeMillis();
		long frames = 0;
		while (gbRunning) {
			Arrays.fill(mix, 0);
			PVRShell.ProcessSound(mix);
			for (int i = 0; i < mix.length; i++) {
				int sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
				pcm[2 * i] = (byte) sample;
				pcm[2 * i + 1] = (byte) (sample >> 8);
			}
			mTrack.write(pcm, 0, pcm.length);
			frames += AndroidAudio.FRAMES;
			long ahead = frames * 1000 / AndroidAudio.SAMPLE_RATE - (System.currentTimeMillis() - start);
			if (ahead > MAX_AHEAD * chunkMs) {
				try {
					Thread.sleep(ahead - MAX_AHEAD * chunkMs);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
