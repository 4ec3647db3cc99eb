package net.zalvovan.m.channel.model;

/**
 * A buddy (friend) of the channel user, with the platform cn when the buddy has one.
 */
public class ChannelBuddy {
	public String channelUserKey;
	public String cn;
	public String nickname;
	public String profileImageUrl;
	public String mobileNumber;
}
