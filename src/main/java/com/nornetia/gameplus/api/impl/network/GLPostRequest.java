package com.nornetia.gameplus.api.impl.network;

import com.nornetia.gameplus.config.Config;
import com.nornetia.gameplus.log.LogDebugger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One POST to the GamePlus server, run by GLRequestExecutor off the UI thread. The answer
 * {"code", "message", "data"} reaches onSuccess when code is 0 and onFailure when not, each as a
 * map of its top-level fields in text; onFailure gets null when no answer came.
 */
public abstract class GLPostRequest implements Runnable {
	private static final int TIMEOUT = 10000;

	private final String url;
	private final String postData;
	private final Map<String, String> headers = new HashMap<String, String>();

	public GLPostRequest(String url, String postData, String sign) {
		this.url = url;
		this.postData = postData == null ? "" : postData;
		// The headers are taken now, so a later logout or key change does not alter this request.
		if (sign != null && sign.length() > 0) {
			headers.put("sign", sign);
		}
		headers.put("gameid", Config.GAME_ID);
		headers.put("market", Config.MARKET_CODE);
		headers.put("sdkver", Config.SDK_VERSION);
		headers.put("deviceid", Config.DEVICE_ID);
		if (Config.TICKET.length() > 0) {
			headers.put("ticket", Config.TICKET);
		}
	}

	protected abstract void onSuccess(Map<?, ?> map);

	protected abstract void onFailure(Map<?, ?> map);

	@Override
	public void run() {
		Map<String, String> map = null;
		try {
			map = post();
		} catch (Exception e) {
			LogDebugger.println("GLPostRequest " + url + " -> " + e);
		}
		if (map != null && "0".equals(map.get("code"))) {
			onSuccess(map);
		} else {
			onFailure(map);
		}
	}

	private Map<String, String> post() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = conn.getOutputStream();
			out.write(postData.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(body.toString("UTF-8"));
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				Object value = json.get(key);
				map.put(key, value == JSONObject.NULL ? null : value.toString());
			}
			return map;
		} finally {
			conn.disconnect();
		}
	}
}
