/*
 * Checks the Snda update flow: network status, SDK check, upgrade info and the download that
 * follows, with results read from Game. Each test gets its own Host. check sets the app's
 * versionCode, runs the three calls the game issues in that order and returns the last update
 * result. sndaStartUpdate is run only after a check. Its outcome is read from the update result
 * and progress callbacks and from update.bin in the files dir. One test starts a second
 * GamePlusServer over copied data to change the file it serves.
 */
package com.lannonor.AtlanStoryCH.Snda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannonor.AtlanStoryCH.AtlanStory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Game;
import stubs.GamePlusServer;
import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SndaUpdateTest {
	/**
	 * Holds the copied server data and update file for the test that alters them, and JUnit
	 * deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Host host;

	@Before
	public void launch() {
		host = new Host();
	}

	@After
	public void close() {
		host.close();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network; any other type sets a connected network of
		// that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The game's update sequence for an app of that version: network, SDK check, upgrade info. */
	private String check(int versionCode) {
		// The versionCode is written in place into the package info that Robolectric holds, so the
		// following checks see it.
		shadowOf(host.activity.getPackageManager()).getInternalMutablePackageInfo(host.activity.getPackageName()).versionCode = versionCode;
		AtlanStory.sndaCheckNetworkStatus();
		AtlanStory.sndaCheckUpdateSDK();
		AtlanStory.sndaUpdateInitUpgradeAsync();
		Host.settle();
		return Game.last("nativeRecvSndaUpdateResult");
	}


	private File download() {
		// The download is expected at update.bin in the activity's files dir, and tests check its
		// size or absence.
		return new File(host.activity.getFilesDir(), "update.bin");
	}

	@Test
	public void networkStatusAndSdkCheck() {
		network(-1);
		AtlanStory.sndaCheckNetworkStatus();
		network(ConnectivityManager.TYPE_WIFI);
		AtlanStory.sndaCheckNetworkStatus();
		network(ConnectivityManager.TYPE_MOBILE);
		AtlanStory.sndaCheckNetworkStatus();
		AtlanStory.sndaCheckUpdateSDK();
		Host.settle();
		// No network, Wi-Fi and mobile are reported as 0, 1 and 2, in call order.
		assertEquals("[nativeRecvSndaCheckNetworkStatus(0), nativeRecvSndaCheckNetworkStatus(1), nativeRecvSndaCheckNetworkStatus(2)]",
				Game.received("nativeRecvSndaCheckNetworkStatus").toString());
		assertEquals("[nativeRecvSndaCheckUpdateSDK(0)]", Game.received("nativeRecvSndaCheckUpdateSDK").toString());
	}

	@Test
	public void upgradeInfoForEachResult() {
		// Version 2 gets result 7, and a later start sends nothing at all to the game.
		assertEquals("nativeRecvSndaUpdateResult(7)", check(2));
		int sent = Game.calls.size();
		AtlanStory.sndaStartUpdate();
		Host.settle();
		assertEquals("nothing to fetch reaches the game as nothing", sent, Game.calls.size());

		network(ConnectivityManager.TYPE_WIFI);
		// With version 1, Wi-Fi gives 8 and mobile gives 9, while version 0 on mobile gives 10, so
		// the result depends on both the version and the network type.
		assertEquals("nativeRecvSndaUpdateResult(8)", check(1));
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("nativeRecvSndaUpdateResult(9)", check(1));
		assertEquals("nativeRecvSndaUpdateResult(10)", check(0));
		host.server.stop();
		// A stopped server gives 11.
		assertEquals("nativeRecvSndaUpdateResult(11)", check(1));
	}

	@Test
	public void downloadReportsProgressAndPassesMd5() {
		check(1);
		AtlanStory.sndaStartUpdate();
		Host.settle();
		List<String> progress = Game.received("nativeRecvSndaUpdateProcess");
		// Progress must come in more than one step and end at 100.
		assertTrue(progress.size() > 1);
		assertEquals("nativeRecvSndaUpdateProcess(100)", progress.get(progress.size() - 1));
		List<String> results = Game.received("nativeRecvSndaUpdateResult");
		// The last three results are 0, 3 and 5 in that order, and the saved file is 8192 bytes.
		assertEquals("[nativeRecvSndaUpdateResult(0), nativeRecvSndaUpdateResult(3), nativeRecvSndaUpdateResult(5)]",
				results.subList(results.size() - 3, results.size()).toString());
		assertEquals(8192, download().length());
	}

	@Test
	public void changedOrMissingFileGives4Or1AndIsNotKept() throws Exception {
		File data = folder.newFile("server.json");
		// Host.DATA is copied so that this server can be given its own data file.
		Files.copy(Host.DATA.toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		File update = folder.newFile("update.bin");
		Files.write(update.toPath(), new byte[] {1, 2, 3});
		GamePlusServer server = new GamePlusServer(data);
		// The started server is passed to Host.use and is stopped in finally, even if an assertion
		// fails.
		Host.use(server.start());
		try {
			check(1);
			// Changing the file's bytes between the check and the download gives result 4 and
			// leaves no update.bin.
			Files.write(update.toPath(), new byte[] {3, 2, 1});
			AtlanStory.sndaStartUpdate();
			Host.settle();
			assertEquals("nativeRecvSndaUpdateResult(4)", Game.last("nativeRecvSndaUpdateResult"));
			assertFalse(download().exists());

			check(1);
			// Deleting the file after the check gives result 1, again with no update.bin left.
			update.delete();
			AtlanStory.sndaStartUpdate();
			Host.settle();
			assertEquals("nativeRecvSndaUpdateResult(1)", Game.last("nativeRecvSndaUpdateResult"));
			assertFalse(download().exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void pauseDuringDownloadCancelsIt() throws Exception {
		check(1);
		AtlanStory.sndaStartUpdate();
		// Polls for up to 5000 ms of wall time until the first progress callback arrives, so the
		// pause falls mid-download.
		long end = System.currentTimeMillis() + 5000;
		while (Game.received("nativeRecvSndaUpdateProcess").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// Pausing the activity gives result 2, with no 100 progress and no kept file.
		host.controller.pause();
		Host.settle();
		assertEquals("nativeRecvSndaUpdateResult(2)", Game.last("nativeRecvSndaUpdateResult"));
		assertFalse(Game.received("nativeRecvSndaUpdateProcess").contains("nativeRecvSndaUpdateProcess(100)"));
		assertFalse(download().exists());
	}
}
