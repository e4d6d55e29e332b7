/*
 * URL-encodes the form values in the request bodies built by GamePlus, UpgradeUtility and
 * GHomeApiBase.
 */
package com.nornetia.gameplus.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncoderUtil {
	/** URL-encodes the text as UTF-8; null gives "". */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java supports UTF-8 on every platform, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
