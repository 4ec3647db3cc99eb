package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.Profile;

/**
 * Answer of the get profile request.
 */
public interface OnGetProfileCallback
{
	public void onReceive(int errorCode, Profile profile);
}
