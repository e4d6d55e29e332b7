/*
 * State passes through the instance in call order. InitUpgrade stores the context, package name,
 * version code and timeout. InitUpgradeAsync posts the package name and version code to
 * /v1/upgrade and keeps the offered url and MD5. startUpdate copies those two values to a worker
 * thread, which streams the file into getFilesDir, hashes it while writing, and reports through
 * UpgradeCallback. stopUpdate sets a flag that the read loop checks before each chunk.
 */
package com.nornetia.gameplus.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the GamePlus server whether a newer version exists, and downloads and checks it into the
 * app's files. InitUpgrade must run first.
 */
public class UpgradeUtility {
	private Context context;
	private String packageName;
	private int versionCode;
	/**
	 * Used for the file download only; the info request keeps GLPostRequest's own timeouts.
	 */
	private int timeout;
	// Of the last answer that offered a file.
	private String url;
	private String md5;
	/**
	 * Volatile because the caller's thread sets it and the worker clears it; non-null while a
	 * started download has not returned.
	 */
	private volatile Thread download;
	/**
	 * Volatile because the worker reads it between chunks while another thread sets it; each
	 * startUpdate sets it back to false.
	 */
	private volatile boolean cancelled;

	/**
	 * @param timeout connect and read timeout of the download, in ms
	 * @return 0, or -1 when the app's version cannot be read
	 */
	public int InitUpgrade(Activity activity, int timeout) {
		// On failure nothing is stored, so packageName stays null and InitUpgradeAsync later
		// reports -1.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			context = activity.getApplicationContext();
			packageName = info.packageName;
			versionCode = info.versionCode;
			this.timeout = timeout;
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * @return 0 no connection, 1 Wi-Fi, 2 mobile or any other network
	 */
	public int checkNetworkStatus(Activity activity, boolean flag) {
		// getActiveNetworkInfo gives null when no network is active, and that counts as 0, the
		// same as a network that is not connected.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any type other than Wi-Fi, Ethernet for example, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public void InitUpgradeAsync(Activity activity, final UpgradeCallback callback) {
		// packageName is set only by a successful InitUpgrade, so its null marks the missing
		// setup.
		if (packageName == null) {
			callback.onUpgradeInfoResult(-1, "InitUpgrade has not run");
			return;
		}
		// For example, package a.b at version code 12 gives "package=a.b&versioncode=12".
		String postData = "package=" + EncoderUtil.encode(packageName) + "&versioncode=" + versionCode;
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/upgrade", postData, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					JSONObject data = new JSONObject((String) map.get("data"));
					int result = data.getInt("result");
					// Result 0 sets url to null, so a later startUpdate reports "nothing to
					// update"; any other result needs a url field. Every answer needs an md5
					// field, or getString throws and -1 is reported.
					url = result == 0 ? null : data.getString("url");
					md5 = data.getString("md5");
					// The message is the server's version text, or "" when the answer has none.
					callback.onUpgradeInfoResult(result, data.optString("version"));
				} catch (Exception e) {
					// Unreadable data, a non-numeric result or a missing field all come back as -1
					// with the exception text.
					callback.onUpgradeInfoResult(-1, e.toString());
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				// String.valueOf turns an absent server message into the text "null".
				callback.onUpgradeInfoResult(-1, map == null ? "no answer" : String.valueOf(map.get("message")));
			}
		});
	}

	/** Downloads the file of the last answer off the UI thread, then checks its MD5. */
	public void startUpdate(final UpgradeCallback callback) {
		if (url == null) {
			callback.onError("nothing to update");
			return;
		}
		// Copied here so that a new info answer that arrives during the download does not change
		// the running one.
		final String from = url;
		final String sum = md5;
		// Reset before the thread starts, so a stop from an earlier download does not cancel this
		// one.
		cancelled = false;
		download = new Thread(new Runnable() {
			@Override
			public void run() {
				download(from, sum, callback);
				// Cleared on completion, so a stopUpdate after this point leaves cancelled unset.
				download = null;
			}
		}, "GamePlus-upgrade");
		download.start();
	}

	/** Cancels a running download; its partial file is removed. Does nothing when none runs. */
	public void stopUpdate() {
		// With no thread running, cancelled stays false.
		if (download != null) {
			cancelled = true;
		}
	}

	private void download(String from, String sum, UpgradeCallback callback) {
		File file = new File(context.getFilesDir(), from.substring(from.lastIndexOf('/') + 1));
		callback.onDownloadStart();
		// The success message is the file's path; an exception replaces it with the exception's
		// text.
		String message = file.getPath();
		String actual = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			HttpURLConnection conn = (HttpURLConnection) new URL(from).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// getContentLength gives -1 when the server sends no length, so onDownloadChange
				// may receive a total of -1.
				int total = conn.getContentLength();
				int curr = 0;
				byte[] buffer = new byte[4096];
				// Cancel is checked before each read, so a stop during a blocked read takes effect
				// once that read returns or times out.
				for (int n; !cancelled && (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					digest.update(buffer, 0, n);
					curr += n;
					callback.onDownloadChange(curr, total);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			// Reached only when the copy threw nothing, so a null actual means the download
			// failed.
			actual = MD5Util.hex(digest.digest());
		} catch (Exception e) {
			message = e.toString();
		}
		// A cancel takes priority over success or error: the partial file is removed and only
		// onDownloadCancel is reported, with no finish or MD5 events.
		if (cancelled) {
			file.delete();
			callback.onDownloadCancel();
			return;
		}
		// A failed download reports false with the exception text, and its file is deleted before
		// the MD5 step is reached.
		callback.onDownloadFinish(actual != null, message);
		if (actual == null) {
			file.delete();
			return;
		}
		callback.onMD5CheckStart();
		// Ignoring case matches the lower-case hex from MD5Util against an upper-case server
		// value; a null sum never matches.
		boolean match = actual.equalsIgnoreCase(sum);
		if (!match) {
			file.delete();
		}
		// On a match the message is the file's path; otherwise it reads "MD5 <actual> is not
		// <sum>" and the file has already been deleted.
		callback.onMD5CheckFinish(match, match ? file.getPath() : "MD5 " + actual + " is not " + sum);
	}
}
