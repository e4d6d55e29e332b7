/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which cannot be had here. It
 * only puts the GL view with its edit box on screen; no engine, renderer or native code runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

	/** Request code that the game's activity passes to startActivityForResult. */
	public static int ACTIVITY_STATE = 0;
	private static Context sContext = null;

	public Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		FrameLayout frameLayout = new FrameLayout(this);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		frameLayout.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this, editText);
		frameLayout.addView(mGLSurfaceView);
		setContentView(frameLayout);
	}
}
