package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;

/**
 * Answer of the read sequences of a group request.
 */
public interface OnGetTalkGroupReadSeqListCallback
{
	public void onReceive(int errorCode, TalkGroupReadSeqList talkGroupReadSeqList);
}
