/*
 * Immutable Result holding a response code and message, where success means a code of exactly 0.
 */
package net.zalvovan.m.sign.qihoo360.impl.result;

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
		return (response == 0);
	}
}
