package net.zalvovan.m.channel.model;

/**
 * A user of the channel, with the platform cn when it is known.
 */
public class ChannelUser {
	public String channelUserKey;
	public String cn;
	public String nickname;
	public String profileImageUrl;
	public String mobileNumber;
}
