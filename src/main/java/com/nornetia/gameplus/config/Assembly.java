package com.nornetia.gameplus.config;

public class Assembly {
	/** On while GamePlus logging is on: LogDebugger writes, and caught errors print their trace. */
	public static boolean showDebugLog = false;
}
