package net.zalvovan.m.platform.api.exception;

/**
 * Thrown when a platform call is made in the wrong state or with a missing argument.
 */
public class ZalvovanIllegalStateException extends ZalvovanException {
	private static final long serialVersionUID = 1L;

	public ZalvovanIllegalStateException(String message) {
		super(message);
	}
}
