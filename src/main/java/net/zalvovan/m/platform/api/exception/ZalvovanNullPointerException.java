package net.zalvovan.m.platform.api.exception;

/**
 * Thrown when a platform call is made in the wrong state or with a missing argument.
 */
public class ZalvovanNullPointerException extends ZalvovanException {
	private static final long serialVersionUID = 1L;

	public ZalvovanNullPointerException(String message) {
		super(message);
	}
}
