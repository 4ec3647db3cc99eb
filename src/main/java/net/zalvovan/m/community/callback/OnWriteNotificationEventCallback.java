package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.Talk;

/**
 * Answer of the write notification event request.
 */
public interface OnWriteNotificationEventCallback
{
	public void onReceive(int errorCode, Talk talk);
}
