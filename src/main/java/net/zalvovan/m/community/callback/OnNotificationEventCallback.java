package net.zalvovan.m.community.callback;

/**
 * Answer of the notification event request.
 */
public interface OnNotificationEventCallback
{
	public void onReceive(int errorCode);
}
