/*
 * Callback contract for delivering a ChannelBuddyList together with the Result of the request.
 */
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;

public interface ChannelBuddyListListener {
	public void onReceiveChannelBuddyList(Result result, ChannelBuddyList channelBuddyList);
}
