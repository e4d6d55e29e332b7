/*
 * Stand-in for the UC game SDK, which cannot be had here: log level given to initSDK.
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
	ERROR
}
