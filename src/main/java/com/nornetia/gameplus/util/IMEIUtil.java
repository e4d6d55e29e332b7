package com.nornetia.gameplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class IMEIUtil {
	/** The Android ID, or where the device has none an id made once and kept for the installation. */
	public static String getDeviceIdAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("gameplus", Context.MODE_PRIVATE);
		id = prefs.getString("deviceid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceid", id).commit();
		}
		return id;
	}

	/** The SIM serial number; "" without a SIM or without the permission to read it. */
	public static String getSimId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simId = tm.getSimSerialNumber();
			return simId == null ? "" : simId;
		} catch (SecurityException e) {
			return "";
		}
	}
}
