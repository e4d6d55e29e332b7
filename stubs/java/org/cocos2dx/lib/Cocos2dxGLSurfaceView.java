/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib). It has no renderer, so it keeps
 * the render mode it is given instead of handing it to a GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private final Cocos2dxEditText mCocos2dxEditText;
	private int mRenderMode = RENDERMODE_CONTINUOUSLY;

	public Cocos2dxGLSurfaceView(Context context, Cocos2dxEditText editText) {
		super(context);
		mCocos2dxEditText = editText;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public Cocos2dxEditText getCocos2dxEditText() {
		return mCocos2dxEditText;
	}

	@Override
	public void setRenderMode(int renderMode) {
		mRenderMode = renderMode;
	}

	@Override
	public int getRenderMode() {
		return mRenderMode;
	}
}
