package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUserList;

/**
 * Receives the outcome of getChannelUserList along with the list.
 */
public interface ChannelUserListListener {
	public void onReceiveChannelUserList(Result result, ChannelUserList channelUserList);
}
