/*
 * Supplies the channel-independent part of IGHomeApi. Area login and the area, product and ticket
 * lookups go as GLPostRequests to Config.DOMAIN. Their answers arrive on the request thread and
 * are turned into a code, a message and a string map. doCallback then posts that result to the
 * Activity's UI thread. Failed requests go through failed, which shows a toast and reports
 * -10869602 with the server's message, or -10869601 when there is none. pause and resume do
 * nothing here.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;

import com.nornetia.gameplus.api.impl.network.GLPostRequest;
import com.nornetia.gameplus.api.impl.network.GLRequestExecutor;
import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;
import com.nornetia.gameplus.util.EncoderUtil;
import com.nornetia.gameplus.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every channel shares: delivery of results on the UI thread, and the GamePlus server
 * requests that do not depend on the channel.
 */
public abstract class GHomeApiBase implements IGHomeApi {

	/**
	 * The null check runs on the UI thread, so a null callback silently drops the result, while
	 * the toast from doToastAndCallback still shows.
	 */
	protected void doCallback(Activity activity, final Callback callback, final int code, final String msg,
			final Map<String, String> data) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.callback(code, msg, data);
				}
			}
		});
	}

	/**
	 * The toast and the result are both queued to the UI thread, the toast first.
	 */
	protected void doToastAndCallback(Activity activity, Callback callback, int code, String msg,
			Map<String, String> data) {
		ToastUtil.showMessage(activity, msg);
		doCallback(activity, callback, code, msg, data);
	}

	@Override
	public void loginArea(Activity activity, final String areaId) {
		LogDebugger.println("GHome.loginArea() -> areaId=" + areaId);
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/account/area", "areaid=" + EncoderUtil.encode(areaId), "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				LogDebugger.println("GHome.loginArea() failed: " + (map == null ? "no answer" : map.get("message")));
			}
		});
	}

	/** Data key "data": the JSON array of the game's areas. */
	@Override
	public void getAreaConfig(Activity activity, Callback callback) {
		getList(activity, "/v1/config/area", callback);
	}

	/** Data key "data": the JSON array of the game's products. */
	@Override
	public void getProductConfig(Activity activity, Callback callback) {
		getList(activity, "/v1/config/product", callback);
	}

	/** Data key "ticket": a new ticket for the logged-in user. */
	@Override
	public void getTicket(final Activity activity, String userid, String serviceCode, final Callback callback) {
		// Both values are URL-encoded, and a null value is sent as an empty one.
		String postData = "userid=" + EncoderUtil.encode(userid) + "&servicecode=" + EncoderUtil.encode(serviceCode);
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + "/v1/account/ticket", postData, "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				try {
					Map<String, String> data = new HashMap<String, String>();
					// Data that is not a JSON object with a ticket field is reported as -10869601
					// with its toast.
					data.put("ticket", new JSONObject((String) map.get("data")).getString("ticket"));
					doCallback(activity, callback, 0, "", data);
				} catch (JSONException e) {
					doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601), new HashMap<String, String>());
				}
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				failed(activity, callback, map);
			}
		});
	}

	@Override
	public void pause(Activity activity) {
	}

	@Override
	public void resume(Activity activity) {
	}

	/**
	 * The server's data goes to the game unparsed, under the key "data"; a JSON null arrives as a
	 * null value.
	 */
	private void getList(final Activity activity, String path, final Callback callback) {
		GLRequestExecutor.doAsync(new GLPostRequest(Config.DOMAIN + path, "", "") {
			@Override
			protected void onSuccess(Map<?, ?> map) {
				Map<String, String> data = new HashMap<String, String>();
				data.put("data", (String) map.get("data"));
				doCallback(activity, callback, 0, "", data);
			}

			@Override
			protected void onFailure(Map<?, ?> map) {
				failed(activity, callback, map);
			}
		});
	}

	/** The server's message with -10869602, or -10869601 when no answer came. */
	private void failed(Activity activity, Callback callback, Map<?, ?> map) {
		// For example, {"code":"3","message":"x"} gives -10869602 with "x", while no answer or a
		// null message gives -10869601 and its message from Constants.
		if (map != null && map.get("message") != null) {
			doToastAndCallback(activity, callback, -10869602, map.get("message").toString(), new HashMap<String, String>());
		} else {
			doToastAndCallback(activity, callback, -10869601, Constants.getErrorMsg(-10869601), new HashMap<String, String>());
		}
	}
}
