/*
 * Shows a status-bar notification when a broadcast arrives, using the intent's "message" extra as
 * the text; tapping it opens AtlanStory.
 */
package com.lannonor.AtlanStoryCH;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Every notification uses this one ID, so a new alarm replaces a notification that is still
	 * showing instead of adding another.
	 */
	public static int LOCAL_ALRAM_NOTI_ID = 1001;
	
	public void onReceive(Context context, Intent intent) {

		LogUtil.LOG("onReceive");
		String tickertxt = intent.getStringExtra("message");
		NotificationManager mNotiManager =
			(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent notification_intent = new Intent(context, AtlanStory.class);
		
		// Request code 0 and flags 0 mean the same PendingIntent is reused for every alarm.
		PendingIntent content_intent = PendingIntent.getActivity(context, 0, notification_intent, 0);

		Notification noti = new Notification(
				R.drawable.icon,
				"Braves",
				System.currentTimeMillis());
		noti.setLatestEventInfo(context, "Braves", tickertxt, content_intent);
		mNotiManager.notify(LOCAL_ALRAM_NOTI_ID, noti);

	}

}
