/*
 * Stand-in for the push service SDK, which cannot be had here: answer of PushSdkApi.setUserInfo.
 */
package com.sdg.jf.sdk.push.callback;

public interface SetUserInfoCallback {
	void setUserInfoCallback(int code, String msg);
}
