package net.zalvovan.m.community.callback;

/**
 * Answer of the my last read talk sequence request.
 */
public interface OnGetMyLastReadTalkSeqCallback
{
	public void onReceive(int errorCode, long talkSeq);
}
