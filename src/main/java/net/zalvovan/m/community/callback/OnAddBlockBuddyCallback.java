package net.zalvovan.m.community.callback;

/**
 * Answer of the block buddy request.
 */
public interface OnAddBlockBuddyCallback
{
	public void onReceive(int errorCode, long blockSeq);
}
