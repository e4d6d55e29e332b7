/*
 * Robolectric tests that drive the AtlanStory activity through a Host stub and check what it
 * visibly does: screen setup, SDK lifecycle log lines, keys and menu, mail, the intro video,
 * device queries, alarms, store links, process kill, the web overlay, log saving and push. Calls
 * into the game are checked with Game.received, which gives the recorded calls of one native
 * method, printed as name(arguments). SDK activity is checked through the GamePlus log tag.
 */
package com.lannonor.AtlanStoryCH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.Game;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class AtlanStoryTest {
	private Host host;
	private AtlanStory activity;

	/**
	 * Each test starts from its own Host and the activity that Host launched.
	 */
	@Before
	public void launch() {
		host = new Host();
		activity = host.activity;
	}

	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void close() {
		host.close();
	}

	@Test
	public void launchSetsUpScreenEditBoxAndSdk() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals(InputType.TYPE_CLASS_TEXT, activity.mGLSurfaceView.getCocos2dxEditText().getInputType());
		InputFilter[] filters = activity.mGLSurfaceView.getCocos2dxEditText().getFilters();
		// The length limit is expected to be the first filter; another filter placed ahead of it
		// would make this cast fail.
		assertEquals(21, ((InputFilter.LengthFilter) filters[0]).getMax());
	}

	@Test
	public void lifecycleDrivesTheSdk() {
		AtlanStory.sndaInitialize("791000001");
		Host.settle();
		// Clears the log lines from initialization, so only lines from the lifecycle below are
		// checked.
		ShadowLog.clear();
		// A cached importance makes the process look as if it is in the background, the case in
		// which coming back must log command=1004.
		host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		host.controller.pause().stop().restart().resume();
		Host.settle();
		// These lines exist only while GamePlus logging is on, because LogDebugger drops them
		// otherwise.
		assertTrue(log().contains("command=1004"));

		// An in-app pause (the process still in the foreground) sends nothing.
		host.setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// Cleared again so the 1004 line from the earlier round cannot pass the assertFalse below.
		ShadowLog.clear();
		host.controller.pause().stop().restart().resume();
		Host.settle();
		assertFalse(log().contains("command=1004"));

		host.controller.pause().stop().destroy();
		Host.settle();
		AtlanStory.sndaGetAreaConfiguration();
		Host.settle();
		assertTrue(log().contains("GHome.destroy()"));
		// After destroy, an area lookup must no longer reach the game.
		assertTrue(Game.received("nativeRecvSndaGetAreaConfiguration").isEmpty());
	}

	/**
	 * Everything logged under the GamePlus tag, as one string for contains checks.
	 */
	private static String log() {
		return ShadowLog.getLogsForTag("GamePlus").toString();
	}

	@Test
	public void keysAndMenu() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Mirrors the volume set above: one step down gives 4, and one step up gives 5 again.
		int volume = 5;
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Back is consumed without finishing the activity; KEYCODE_A is not consumed; menu item 1
		// is handled and item 2 is not.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(1)));
		assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(2)));
	}

	@Test
	public void sendMailStartsSendIntent() {
		AtlanStory.sendMail("player@example.com", "Hi", "Body");
		Host.settle();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The recipient is checked as the first element of the EXTRA_EMAIL array.
		assertEquals("player@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void playIntroPlaysVideoAndTellsTheGameWhenItEnds() {
		assertEquals("[nativeOnFinishVideo()]", playIntroAndEnd(false).toString());
		// Game.received keeps calls across both rounds, so the skipped round expects two entries.
		assertEquals("[nativeOnFinishVideo(), nativeOnFinishVideo()]", playIntroAndEnd(true).toString());
		// With no screen to play it, the game still hears that the intro is over.
		shadowOf(activity.getPackageManager()).removeActivity(new ComponentName(activity, VideoActivity.class));
		// checkActivities makes starting an activity with no registered component fail, as it
		// would on a device.
		shadowOf(activity.getApplication()).checkActivities(true);
		AtlanStory.playIntro("intro");
		Host.settle();
		// The count rises from two to three, so a launch that fails still tells the game the intro
		// is over.
		assertEquals(3, Game.received("nativeOnFinishVideo").size());
	}

	/**
	 * Plays the intro, starts the video screen, and checks the path extra and the raw resource
	 * URI. It ends the video by a skip click or by completion, expects the screen to finish, and
	 * returns the calls recorded so far.
	 */
	private Object playIntroAndEnd(boolean skip) {
		AtlanStory.playIntro("intro");
		Host.settle();
		ActivityController<VideoActivity> video = host.startVideo();
		assertEquals("intro", video.getIntent().getStringExtra("path"));
		VideoActivity screen = video.get();
		assertEquals("android.resource://com.lannonor.AtlanStoryCH/raw/intro",
				shadowOf(screen.mVideoView).getVideoURIString());
		if (skip) {
			ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
			// The skip control is expected to be the last child added to the content view.
			content.getChildAt(content.getChildCount() - 1).performClick();
		} else {
			shadowOf(screen.mVideoView).getOnCompletionListener().onCompletion(null);
		}
		assertTrue(screen.isFinishing());
		host.finishVideo(video);
		Host.settle();
		return Game.received("nativeOnFinishVideo");
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void deviceQueries() {
		ShadowBuild.setVersionRelease("4.4.2");
		ShadowBuild.setModel("SM-G900");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and Wi-Fi connected, reachability is 1 and cell is 0; connecting
		// mobile makes cell 1; with neither network, reachability drops to 0.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, AtlanStory.getNetworkReachable());
		assertEquals(0, AtlanStory.getCellNetwork());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, AtlanStory.getCellNetwork());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(0, AtlanStory.getNetworkReachable());

		assertEquals("1.0", AtlanStory.getClientVersion());
		assertEquals("4.4.2", AtlanStory.getClientOsVersion());
		assertEquals("SM-G900", AtlanStory.getDeviceName());
		// 32 lower-case hex digits, the form of a UUID with its dashes removed.
		assertTrue(AtlanStory.getUUID().matches("[0-9a-f]{32}"));
		assertEquals("KR", AtlanStory.getPayCountry());
	}

	@Test
	public void alarmPostsNotificationAndCancelRemovesIt() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		AtlanStory.alarmCall(60, "Energy full");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// alarmCall takes seconds: 60 gives a trigger 60000 ms ahead, and the window allows for
		// the time the call itself takes.
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		// Sending the PendingIntent fires the alarm at once instead of waiting for its time.
		alarm.operation.send();
		Host.settle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(nm).getNotification(AlarmReceiver.LOCAL_ALRAM_NOTI_ID);
		assertEquals("Energy full", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, posted.icon);

		AtlanStory.alarmCall(60, "again");
		AtlanStory.alarmCancel();
		// After alarmCancel, no alarm from either call may remain scheduled.
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void storeLink() {
		String url = "market://details?id=com.lannonor.AtlanStoryCH";
		// With no activity to handle the market link, isAvailableIntent must say false.
		assertFalse(AtlanStory.isAvailableIntent(url, activity));
		// A resolver entry for ACTION_VIEW on this URL makes the package manager find a handler.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.android.vending";
		store.activityInfo.name = "Store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)), store);
		assertTrue(AtlanStory.isAvailableIntent(url, activity));
		AtlanStory.linkGooglePlay(url);
		assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void killProcessDestroysSdkAndFinishes() {
		// The SDK must be initialized first, so that the kill has something to destroy.
		AtlanStory.sndaInitialize("791000001");
		Host.settle();
		AtlanStory.killProcess();
		Host.settle();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		AtlanStory.sndaGetAreaConfiguration();
		Host.settle();
		// The destroyed SDK must not pass an area lookup to the game.
		assertTrue(Game.received("nativeRecvSndaGetAreaConfiguration").isEmpty());
	}

	@Test
	public void webViewOverlayOpensAndCloses() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		AtlanStory.visibleWebView("http://127.0.0.1/notice", 1);
		Host.settle();
		// Mode 1 builds an overlay with four children and mode 2 with five.
		assertEquals(4, ((ViewGroup) content.getChildAt(before)).getChildCount());
		// Removed by hand, so the mode 2 overlay takes the same index, before.
		content.removeViewAt(before);

		AtlanStory.visibleWebView("http://127.0.0.1/notice", 2);
		Host.settle();
		RelativeLayout overlay = (RelativeLayout) content.getChildAt(before);
		assertEquals(5, overlay.getChildCount());
		// While the overlay is open, the game view renders only on request; closing it restores
		// continuous rendering.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, activity.mGLSurfaceView.getRenderMode());
		WebView web = (WebView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
		assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
		// The spinner is child 4; it shows until onPageFinished; the web view sits in child 0, and
		// child 3 closes the overlay.
		ProgressBar spinner = (ProgressBar) overlay.getChildAt(4);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/notice");
		assertEquals(View.GONE, spinner.getVisibility());
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "hello", null);
		// A JavaScript alert must appear as a native AlertDialog with the same message.
		assertEquals("hello", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		overlay.getChildAt(3).performClick();
		assertEquals(before, content.getChildCount());
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, activity.mGLSurfaceView.getRenderMode());
	}

	@Test
	public void saveSdcardWritesDatedLogFile() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		LogUtil.saveSdcard(activity);
		// With no external storage, only a toast is shown; with storage mounted, the toast carries
		// the saved file's path.
		assertEquals("None SDCard.", ShadowToast.getTextOfLatestToast());

		File sdcard = new File("/sdcard");
		// Recorded so that cleanup deletes /sdcard only if the test created it.
		boolean hadSdcard = sdcard.exists();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LogUtil.saveSdcard(activity);
		File saved = new File(ShadowToast.getTextOfLatestToast());
		Calendar today = Calendar.getInstance();
		try {
			// Calendar counts months from 0, hence the +1, and the pattern uses no zero padding;
			// three more numeric parts and .txt follow.
			assertTrue(saved.getName(), saved.getName().matches(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1)
					+ "-" + today.get(Calendar.DATE) + "(-\\d+){3}\\.txt"));
			assertTrue(saved.isFile());
		} finally {
			saved.delete();
			saved.getParentFile().delete();
			if (!hadSdcard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void pushTokenAndUserInfo() {
		AtlanStory.pushMessageDeviceId();
		String token = activity.getSharedPreferences("pushsdk", Context.MODE_PRIVATE).getString("token", null);
		// The game receives the token kept in the "pushsdk" preferences, exactly once.
		assertEquals("[nativePushMessageDeviceId(" + token + ")]", Game.received("nativePushMessageDeviceId").toString());
		assertTrue(token.length() > 0);

		AtlanStory.sndaPushSetUserInfo("2", "Hero");
		Host.settle();
		// A successful setting shows no toast.
		assertNull(ShadowToast.getLatestToast());
		// The installation's registration gone (app data cleared), the push service refuses.
		activity.getSharedPreferences("pushsdk", Context.MODE_PRIVATE).edit().clear().commit();
		AtlanStory.sndaPushSetUserInfo("2", "Hero");
		Host.settle();
		// Once the stored registration is cleared, the failure appears as this toast.
		assertEquals("SNDA Push Setting Fail", ShadowToast.getTextOfLatestToast());
	}
}
