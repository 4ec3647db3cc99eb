package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

/**
 * Answer of the buddy list request.
 */
public interface OnGetBuddyListCallback
{
	public void onReceive(int errorCode, BuddyList buddyList);
}
