/*
 * A result as a code, a message and a map of strings, the same shape as IGHomeApi.Callback.
 */
package com.nornetia.gameplus.uc.callback;

import java.util.Map;

public interface BaseCallback {
	void callback(int code, String message, Map<String, String> data);
}
