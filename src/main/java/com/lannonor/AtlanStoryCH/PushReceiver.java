package com.lannonor.AtlanStoryCH;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the device token that the push service hands out after PushSdkApi.initialize, for
 * pushMessageDeviceId.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.LOG("PushReceiver onReceive");
		String token = intent.getStringExtra("token");
		if (token != null) {
			AtlanStory.m_strPushToken = token;
		}
	}
}
