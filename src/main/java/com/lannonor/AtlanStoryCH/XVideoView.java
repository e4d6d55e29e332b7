/*
 * VideoView that always measures itself to the full display size, ignoring the parent's measure
 * specs, so the video fills the screen. Both constructors cast the context to Activity, which
 * onMeasure uses to read the display metrics.
 */
package com.lannonor.AtlanStoryCH;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

public class XVideoView extends VideoView {

	public Activity mActivity;

	public XVideoView(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   mActivity = (Activity)context;
	}

	public XVideoView(Context context) {
		super(context);
		mActivity = (Activity)context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    setMeasuredDimension(metrics.widthPixels, metrics.heightPixels);
	}
}
