package net.zalvovan.m.community.callback;

/**
 * Answer of the remove fixed group request.
 */
public interface OnRemoveFixedGroupCallback
{
	public void onReceive(int errorCode, boolean result);
}
