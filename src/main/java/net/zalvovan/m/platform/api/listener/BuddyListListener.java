package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.BuddyList;

/**
 * Receives the outcome of a buddy list request along with the list.
 */
public interface BuddyListListener {
	public void onReceiveBuddyList(Result result, BuddyList buddyList);
}
