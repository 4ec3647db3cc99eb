package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;

/**
 * Callback for Get Channel User List
 */
public interface GetChannelUserListCallback {
	/**
	 * Called when the channel user list request completes, with its outcome in result.
	 */
	public void onReceive(final Result result, final ChannelUserList userList);
}
