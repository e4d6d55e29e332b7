/*
 * Full-screen playback of a raw video resource whose name comes from the "path" intent extra, with
 * a "SKIP" label drawn over it. The activity finishes when playback completes or the label is
 * tapped. onPause stores the playback position and onResume seeks back to it; the first onResume
 * finds -1 and leaves the start in onCreate to begin playback.
 */
package com.lannonor.AtlanStoryCH;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

	public XVideoView mVideoView;
	public static final int VIDEO_VIEW_ID = 1000;
	/**
	 * -1 means no position has been saved yet; onResume only restores when this has changed.
	 */
	public int mStopPosition = -1;

	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		LogUtil.LOG("VideoActivity onCreate()");

		String strPath = this.getIntent().getStringExtra("path");

		LogUtil.LOG("strPath = " + strPath);

		mVideoView = new XVideoView(this);
        setContentView(mVideoView);
        // Gravity CENTER places the view in the middle of the window's content frame.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mVideoView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(lp);

        // Builds an android.resource URI naming a file in res/raw by its resource name, e.g. path
        // "intro" resolves to raw/intro.
        Uri uri = Uri.parse("android.resource://" + AtlanStory.m_SAtlanStory.getPackageName() + "/raw/" + strPath);

		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
        mVideoView.setId(VIDEO_VIEW_ID);
        mVideoView.setOnCompletionListener(this);

		mVideoView.start();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); // 디스플레이 크기 구하기
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		float density = dm.density;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		float x_inch = w / xdpi;
		float y_inch = h / ydpi;
		// Screen diagonal in inches from pixel size and physical dpi.
		double inchs = Math.sqrt(x_inch*x_inch + y_inch*y_inch);
		LogUtil.LOG("w : " + w);
		LogUtil.LOG("h : " + h);
		LogUtil.LOG("density : " + density);
		LogUtil.LOG("xdpi : " + xdpi);
		LogUtil.LOG("ydpi : " + ydpi);
		LogUtil.LOG("x_inch : " + x_inch);
		LogUtil.LOG("y_inch : " + y_inch);
		LogUtil.LOG("display : " + inchs);
		
		
		TextView text = new TextView(this);
		text.setText("SKIP");
		text.setGravity(Gravity.TOP | Gravity.LEFT);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(Color.TRANSPARENT);
		// Text size scales with the diagonal: 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, about
		// 5.51 diagonal, so 24.78, truncated to 24.
		text.setTextSize((int)(4.5*inchs));
		text.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setOnClickListener(mClickListener);		
		// mActivity is this activity, so the label is layered over the video in the same window.
		mVideoView.mActivity.addContentView(text, text.getLayoutParams());
		
	}

	public void onClick(View v) {
		finish();
	}

	/**
	 * Listener attached to the SKIP label; tapping it ends playback by closing the activity.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	protected void onPause() {
		super.onPause();

		LogUtil.LOG("onPause");
		// The position must be read before pause so onResume can seek back to it.
		mStopPosition = mVideoView.getCurrentPosition();
		mVideoView.pause();
	}

	protected void onResume() {
		super.onResume();

		LogUtil.LOG("onResume");

		if (mStopPosition != -1) {
			mVideoView.seekTo(mStopPosition);
			mVideoView.resume();

			mVideoView.start();
		}
	}
}
