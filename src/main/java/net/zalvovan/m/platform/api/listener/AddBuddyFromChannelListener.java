package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of addBuddyFromChannel.
 */
public interface AddBuddyFromChannelListener {
	public void onReceive(Result result);
}
