package com.solbelor.rpc.util;

import java.security.MessageDigest;

public class TokenGenerator {
	/**
	 * The hex MD5 of the secret followed by the timestamp, which the server checks.
	 */
	public static String generateToken(String secret, String timestamp) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((secret + timestamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
