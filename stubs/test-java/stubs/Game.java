/*
 * Stand-in for the native game (C++), which cannot be had here: a Robolectric shadow of AtlanStory
 * that receives each of its native methods, records the call and prints it as "game <- call".
 */
package stubs;

import com.lannonor.AtlanStoryCH.AtlanStory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Each native method of AtlanStory that this shadow implements does none of the native game's
 * work: it only adds the call's name and arguments, as text, to calls and prints it.
 */
@Implements(AtlanStory.class)
public class Game extends ShadowActivity {
	/** What the game received, one entry a call such as "nativeRecvSndaLogout(0, )", in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** The calls received so far whose text starts with the prefix. */
	public static List<String> received(String prefix) {
		List<String> found = new ArrayList<String>();
		synchronized (calls) {
			for (String call : calls) {
				if (call.startsWith(prefix)) {
					found.add(call);
				}
			}
		}
		return found;
	}

	/** The last call received whose text starts with the prefix, or null. */
	public static String last(String prefix) {
		List<String> found = received(prefix);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static void got(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(call.append(')').toString());
		System.out.println("game <- " + call);
	}

	@Implementation
	protected static void nativeRecvSndaInitialize(int retcode, String extension) {
		got("nativeRecvSndaInitialize", retcode, extension);
	}

	@Implementation
	protected static void nativeRecvSndaCheckNetworkStatus(int retcode) {
		got("nativeRecvSndaCheckNetworkStatus", retcode);
	}

	@Implementation
	protected static void nativeRecvSndaLogin(int retcode, String userID, String areaID, String extension) {
		got("nativeRecvSndaLogin", retcode, userID, areaID, extension);
	}

	@Implementation
	protected static void nativeRecvSndaGetProductConfiguration(int retcode, String productID, String extension) {
		got("nativeRecvSndaGetProductConfiguration", retcode, productID, extension);
	}

	@Implementation
	protected static void nativeRecvSndaGetAreaConfiguration(int retcode, String serverList, String extension) {
		got("nativeRecvSndaGetAreaConfiguration", retcode, serverList, extension);
	}

	@Implementation
	protected static void nativeRecvSndaGetTicket(int retcode, String token, String extension) {
		got("nativeRecvSndaGetTicket", retcode, token, extension);
	}

	@Implementation
	protected static void nativeRecvSndaLogout(int retcode, String extension) {
		got("nativeRecvSndaLogout", retcode, extension);
	}

	@Implementation
	protected static void nativeRecvSndaPay(int retcode, String extension) {
		got("nativeRecvSndaPay", retcode, extension);
	}

	@Implementation
	protected static void nativeRecvSndaCheckUpdateSDK(int retcode) {
		got("nativeRecvSndaCheckUpdateSDK", retcode);
	}

	@Implementation
	protected static void nativeRecvSndaUpdateProcess(int value) {
		got("nativeRecvSndaUpdateProcess", value);
	}

	@Implementation
	protected static void nativeRecvSndaUpdateResult(int retcode) {
		got("nativeRecvSndaUpdateResult", retcode);
	}

	@Implementation
	protected static void nativeRecvSndaDoExtendExit(int retcode, String extension1, String extension2) {
		got("nativeRecvSndaDoExtendExit", retcode, extension1, extension2);
	}

	@Implementation
	protected static void nativePushMessageDeviceId(String str) {
		got("nativePushMessageDeviceId", str);
	}

	@Implementation
	protected static void nativeOnFinishVideo() {
		got("nativeOnFinishVideo");
	}
}
