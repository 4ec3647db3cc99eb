package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.TalkGroupProfileList;

/**
 * Answer of the group profiles request.
 */
public interface OnGetGroupProfileListCallback
{
	public void onReceive(int errorCode, TalkGroupProfileList talkGroupProfileList);
}
