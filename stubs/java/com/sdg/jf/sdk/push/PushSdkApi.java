/*
 * Stand-in for the push service SDK, which cannot be had here: registers the installation with a local
 * device token (broadcast to the app as ACTION_TOKEN) and keeps the player's area and role.
 */
package com.sdg.jf.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sdg.jf.sdk.push.callback.SetUserInfoCallback;

import java.util.UUID;

public final class PushSdkApi {
	public static final String ACTION_TOKEN = "com.sdg.jf.sdk.push.action.TOKEN";

	private PushSdkApi() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
	}

	public static void initialize(Context context, int appId, String appKey) {
		SharedPreferences prefs = prefs(context);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).apply();
		}
		Intent intent = new Intent(ACTION_TOKEN);
		intent.putExtra("token", token);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void setUserInfo(Context context, int areaId, String roleName, String extra,
			SetUserInfoCallback callback) {
		SharedPreferences prefs = prefs(context);
		int code = -1;
		String msg = "not registered";
		if (prefs.getString("token", null) != null) {
			prefs.edit().putInt("area", areaId).putString("role", roleName).apply();
			code = 0;
			msg = "ok";
		}
		if (callback != null) {
			callback.setUserInfoCallback(code, msg);
		}
	}
}
