/*
 * Callback contract that hands back a single ChannelUser along with the request's Result.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelUser;

public interface ChannelUserListener {
	public void onReceiveChannelUser(Result result, ChannelUser channelUser);
}
