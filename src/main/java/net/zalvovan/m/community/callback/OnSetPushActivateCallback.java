package net.zalvovan.m.community.callback;

/**
 * Answer of the push activation flag request.
 */
public interface OnSetPushActivateCallback
{
	public void onReceive(int errorCode, String content);
}
