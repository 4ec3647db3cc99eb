package net.zalvovan.m.community.callback;

/**
 * Answer of the initialize request.
 */
public interface OnInitializeCallback
{
	public void onReceive(int errorCode);
}
