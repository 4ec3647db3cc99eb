package net.zalvovan.m.community.callback;

/**
 * Answer of the new talk count of a group request.
 */
public interface OnGetGroupNewTalkNumCallback
{
	public void onReceive(int errorCode, int talkNum);
}
