package com.nornetia.gameplus.api.impl.network;

public class GLRequestExecutor {
	/** Runs the request on a thread of its own; its callbacks run there too. */
	public static void doAsync(GLPostRequest request) {
		new Thread(request, "GamePlus-request").start();
	}
}
