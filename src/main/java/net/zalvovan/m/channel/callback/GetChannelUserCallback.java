/*
 * Callback that delivers a request's Result together with the ChannelUser it fetched.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.common.Result;

/**
 * Callback for Get Channel User
 */
public interface GetChannelUserCallback {
	public void onReceive(final Result result, final ChannelUser channelUser);
}
