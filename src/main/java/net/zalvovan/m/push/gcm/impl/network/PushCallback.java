/*
 * Receives a finished request's HTTP status code and response body text.
 */
package net.zalvovan.m.push.gcm.impl.network;

public interface PushCallback
{
	public void onReceive(int httpStatus, String data);
}
