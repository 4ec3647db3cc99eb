/*
 * Pairs a response code with a message for the htmon callbacks. isSuccess is true only when the
 * code is 0, whatever the message says.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public class ResultImpl implements Result {

	private int response;
	private String message;

	public ResultImpl(int response, String message) {
		this.response = response;
		this.message = message;
	}

	@Override
	public int getResponse() {
		return response;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public boolean isSuccess() {
		return response == 0;
	}
}
