package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.NewTalkNumList;

/**
 * Answer of the new talk counts of all groups request.
 */
public interface OnGetAllGroupNewTalkNumCallback
{
	public void onReceive(int errorCode, NewTalkNumList newTalkNumList);
}
