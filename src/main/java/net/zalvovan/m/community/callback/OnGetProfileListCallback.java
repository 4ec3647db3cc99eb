package net.zalvovan.m.community.callback;

import net.zalvovan.m.community.data.profile.ProfileList;

/**
 * Answer of the profile list request.
 */
public interface OnGetProfileListCallback
{
	public void onReceive(int errorCode, ProfileList profileList);
}
