package net.zalvovan.m.community.callback;

/**
 * Answer of the unblock buddy request.
 */
public interface OnRemoveBlockBuddyCallback
{
	public void onReceive(int errorCode, boolean result);
}
