/*
 * Stand-in for the Facebook Android SDK 3.x, which can't be had here: the error its calls report.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
