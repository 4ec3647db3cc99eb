package net.zalvovan.m.billing.raven.refer;

/**
 * A store's answer: response 0 is success, any other value is the store's error code.
 */
public class IAPResult {
	private final int response;
	private final String message;

	public IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}
}
