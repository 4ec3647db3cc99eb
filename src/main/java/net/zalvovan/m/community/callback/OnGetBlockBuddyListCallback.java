package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.buddy.BlockBuddyList;

/**
 * Answer of the blocked buddy list request.
 */
public interface OnGetBlockBuddyListCallback
{
	public void onReceive(int errorCode, BlockBuddyList blockBuddyList);
}
