package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.common.Result;

/**
 * Listener for notifying BuddyList of specific channel
 */
public interface GetChannelBuddyListCallback {
	/**
	 * Called when the buddy list request completes, with its outcome in result.
	 */
	public void onReceive(final Result result, final ChannelBuddyList channelBuddyList);
}
