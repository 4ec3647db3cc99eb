package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.FixedGroupList;

/**
 * Answer of the fixed group list request.
 */
public interface OnGetFixedGroupListCallback
{
	public void onReceive(int errorCode, FixedGroupList fixedGroupList);
}
