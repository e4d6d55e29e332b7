/*
 * Stand-in for the UC game SDK, which cannot be had here: thrown when a required listener is null.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
