/*
 * Channel user carrying both a cn and a channel user key, with a ChannelProfile attached through
 * paired accessors.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelUser extends JSONConvertable  {
	String getCn();
	void setCn(String cn);
	
	String getChannelUserKey();
	void setChannelUserKey(String channelUserKey);
	
	ChannelProfile getProfile();
	void setProfile(ChannelProfile channelProfile);
}
