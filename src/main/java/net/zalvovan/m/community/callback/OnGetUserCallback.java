package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.User;

/**
 * Answer of the get user request.
 */
public interface OnGetUserCallback
{
	public void onReceive(int errorCode, User user);
}
