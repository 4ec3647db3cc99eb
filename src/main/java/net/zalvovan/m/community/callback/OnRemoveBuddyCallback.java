package net.zalvovan.m.community.callback;

/**
 * Answer of the remove buddy request.
 */
public interface OnRemoveBuddyCallback
{
	public void onReceive(int errorCode, boolean result);
}
