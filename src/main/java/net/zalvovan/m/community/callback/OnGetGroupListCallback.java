package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.talk.GroupList;

/**
 * Answer of the group list request.
 */
public interface OnGetGroupListCallback
{
	public void onReceive(int errorCode, GroupList groupList);
}
