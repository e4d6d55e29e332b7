/*
 * Stand-in for the UC game SDK, which cannot be had here: screen orientation of the SDK's UI.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
	PORTRAIT, LANDSCAPE
}
