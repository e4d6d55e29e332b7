/*
 * Declares what the game needs from a channel: lifecycle calls, login, logout, payment, the float
 * icon, extension commands, intent handling and the server lookups. GHomeApiBase implements
 * loginArea, the lookups, pause and resume, so a channel class supplies the rest.
 */
package com.quararex.ghome.sdk.common;

import android.app.Activity;

import java.util.Map;

/**
 * The GHome SDK as the game sees it; each channel implements it. Results come back through Callback
 * on the UI thread.
 */
public interface IGHomeApi {

	/**
	 * In GHomeApiBase's requests, code 0 means success and failures carry negative codes such as
	 * -10869601.
	 */
	interface Callback {
		void callback(int code, String msg, Map<String, String> data);
	}

	void initialize(Activity activity, String appId, Callback callback);

	void destroy(Activity activity);

	void login(Activity activity, Callback callback);

	void logout(Activity activity, Callback callback);

	void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

	void showFloatIcon(Activity activity, boolean show, int position);

	void doExtend(Activity activity, int command, Map<String, String> params, Callback callback);

	void handlerIntent(Activity activity, Callback callback);

	String getChannelCode();

	/**
	 * Nothing comes back for this call; GHomeApiBase only logs a failure.
	 */
	void loginArea(Activity activity, String areaId);

	void getAreaConfig(Activity activity, Callback callback);

	void getProductConfig(Activity activity, Callback callback);

	void getTicket(Activity activity, String userid, String serviceCode, Callback callback);

	void pause(Activity activity);

	void resume(Activity activity);
}
