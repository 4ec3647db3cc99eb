package net.zalvovan.m.community.callback;

/**
 * Answer of the update profile request.
 */
public interface OnUpdateProfileCallback
{
	public void onReceive(int errorCode, boolean result, String additionalInformation);
}
