package com.wiyun.game.codec;

/** Text form of binary values sent to the platform. */
public class Encoder {
	/** Lower-case hex, two digits a byte. */
	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return sb.toString();
	}
}
