package net.zalvovan.m.community.callback;

/**
 * Answer of the invite to group request.
 */
public interface OnInviteGroupCallback
{
	public void onReceive(int errorCode, boolean result);
}
