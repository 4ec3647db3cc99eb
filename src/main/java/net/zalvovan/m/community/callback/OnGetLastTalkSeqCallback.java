package net.zalvovan.m.community.callback;

/**
 * Answer of the last talk sequence request.
 */
public interface OnGetLastTalkSeqCallback
{
	public void onReceive(int errorCode, long talkSeq);
}
