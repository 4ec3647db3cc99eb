package net.zalvovan.m.community.callback;

/**
 * Answer of the add buddy request.
 */
public interface OnAddBuddyCallback
{
	public void onReceive(int errorCode, long friendSeq);
}
