package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkList;

/**
 * Answer of the group talk list request.
 */
public interface OnGetGroupTalkListCallback
{
	public void onReceive(int errorCode, int limit, TalkList talkList);
}
