/*
 * Stand-in for the UC game SDK, which cannot be had here: login UI style.
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
