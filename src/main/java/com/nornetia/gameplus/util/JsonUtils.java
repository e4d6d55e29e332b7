package com.nornetia.gameplus.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
	/** The JSON text bound to a new instance of the class; null for no or unreadable text. */
	public static <T> T bindData(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
