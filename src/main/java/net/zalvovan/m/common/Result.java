package net.zalvovan.m.common;

/**
 * The outcome that every module hands its listeners: a response code (0 on success) and a message.
 */
public interface Result {
	public int getResponse();

	public String getMessage();

	public boolean isSuccess();
}
