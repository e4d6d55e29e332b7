package com.nornetia.gameplus.config;

import java.security.SecureRandom;

public class Config {
	private static final String DEFAULT_DOMAIN = "http://127.0.0.1:8080";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/** GamePlus server address: the setting gameplus.domain (release) or gameplus.test.domain (test). */
	public static String DOMAIN = domain(true);
	/** 24-character key agreed with the server by the handshake; signs and ciphers the login. */
	public static String RANDOM_KEY = newKey();

	// Sent as request headers by GLPostRequest.
	public static String GAME_ID = "";
	public static String MARKET_CODE = "";
	public static String SDK_VERSION = "";
	public static String DEVICE_ID = "";
	public static String TICKET = "";

	public static String domain(boolean release) {
		return System.getProperty(release ? "gameplus.domain" : "gameplus.test.domain", DEFAULT_DOMAIN);
	}

	public static String newKey() {
		SecureRandom random = new SecureRandom();
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 24; i++) {
			key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return key.toString();
	}
}
