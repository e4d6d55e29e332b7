/*
 * The host's part, for the start and the tests: the GamePlus server stand-in on a free loopback
 * port, a device with its SD card mounted, AtlanStory launched as the device would (create, start,
 * resume) with the intro video screen it asks for, and the UI thread run until the GamePlus
 * threads are done.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lannonor.AtlanStoryCH.AtlanStory;
import com.lannonor.AtlanStoryCH.VideoActivity;
import com.nornetia.gameplus.config.Config;

import java.io.File;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class Host {
	public static final File DATA = new File("stubs/gameplus/server.json");

	public final GamePlusServer server = new GamePlusServer(DATA);
	public final ActivityController<AtlanStory> controller;
	public final AtlanStory activity;

	public Host() {
		use(server.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Game.calls.clear();
		controller = Robolectric.buildActivity(AtlanStory.class).setup();
		activity = controller.get();
		settle();
	}

	/** Points GamePlus at the server at that address through the settings that Config reads. */
	public static void use(String address) {
		System.setProperty("gameplus.domain", address);
		System.setProperty("gameplus.test.domain", address);
		Config.DOMAIN = Config.domain(true);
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

	/** The intro video screen that AtlanStory launched for its result, started; null if none. */
	public ActivityController<VideoActivity> startVideo() {
		for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null;) {
			if (new ComponentName(activity, VideoActivity.class).equals(started.intent.getComponent())) {
				return Robolectric.buildActivity(VideoActivity.class, started.intent).setup();
			}
		}
		return null;
	}

	/** Hands the finished video screen's result back to AtlanStory and closes the screen. */
	public void finishVideo(ActivityController<VideoActivity> video) {
		shadowOf(activity).receiveResult(video.getIntent(), shadowOf(video.get()).getResultCode(),
				shadowOf(video.get()).getResultIntent());
		video.close();
	}

	/** Destroys the activity (and with it the SDK session) and stops the server. */
	public void close() {
		controller.close();
		settle();
		server.stop();
	}
}
