package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;

/**
 * Answer of the buddies' played games request.
 */
public interface OnGetBuddyPlayedGameCallback
{
	public void onReceive(int errorCode, BuddyPlayedGameList buddyPlayedGameList);
}
