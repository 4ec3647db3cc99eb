package net.zalvovan.m.community.callback;

/**
 * Answer of the send talk request.
 */
public interface OnSendGroupTalkCallback
{
	public void onReceive(int errorCode, long clientTalkSeq, long talkSeq);
}
