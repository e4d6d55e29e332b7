/*
 * Stand-in for the UC game SDK, which cannot be had here: the listener its calls answer through.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int statuscode, T data);
}
