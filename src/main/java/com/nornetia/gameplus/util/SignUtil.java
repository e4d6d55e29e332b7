package com.nornetia.gameplus.util;

import com.nornetia.gameplus.config.Config;

public class SignUtil {
	/** MD5 of the text followed by the handshake key. */
	public static String sign(String text) {
		return MD5Util.md5(text + Config.RANDOM_KEY);
	}
}
