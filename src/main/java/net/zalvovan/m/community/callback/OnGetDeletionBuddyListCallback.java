package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BuddyList;

/**
 * Answer of the deleted buddy list request.
 */
public interface OnGetDeletionBuddyListCallback
{
	public void onReceive(int errorCode, BuddyList buddyList);
}
