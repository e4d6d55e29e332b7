/*
 * Stand-in for the UC game SDK, which cannot be had here: thrown when the float button cannot be made.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
	private static final long serialVersionUID = 1L;

	public UCFloatButtonCreateException(String message) {
		super(message);
	}
}
