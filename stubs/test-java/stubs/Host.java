/*
 * The host's part, for the start and the tests: the GamePlus server stand-in on a free loopback
 * port, AtlanStory launched as the device would (create, start, resume), and the UI thread run
 * until the GamePlus threads are done.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.lannonor.AtlanStoryCH.AtlanStory;
import com.nornetia.gameplus.config.Config;

import java.io.File;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Host {
	public static final File DATA = new File("stubs/gameplus/server.json");

	public final GamePlusServer server = new GamePlusServer(DATA);
	public final ActivityController<AtlanStory> controller;
	public final AtlanStory activity;

	public Host() {
		Config.DOMAIN = server.start();
		Game.calls.clear();
		controller = Robolectric.buildActivity(AtlanStory.class).setup();
		activity = controller.get();
		settle();
	}

	/**
	 * Runs the UI thread until no GamePlus thread is alive and nothing is queued. The GamePlus
	 * threads inherit the UI thread's group, so they are looked for there.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Thread[] threads = new Thread[Thread.activeCount() + 16];
			int n = Thread.currentThread().getThreadGroup().enumerate(threads);
			for (int i = 0; i < n; i++) {
				busy |= threads[i].getName().startsWith("GamePlus-") && threads[i].isAlive();
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("background work still running");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** What the device reports of the app's process, e.g. IMPORTANCE_CACHED once out of sight. */
	public void setImportance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				activity.getPackageName(), android.os.Process.myPid(), null);
		process.importance = importance;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Destroys the activity (and with it the SDK session) and stops the server. */
	public void close() {
		controller.close();
		settle();
		server.stop();
	}
}
