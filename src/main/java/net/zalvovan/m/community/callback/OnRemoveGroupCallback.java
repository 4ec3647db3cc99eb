package net.zalvovan.m.community.callback;

/**
 * Answer of the remove group request.
 */
public interface OnRemoveGroupCallback
{
	public void onReceive(int errorCode, boolean result);
}
