package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of addBuddyFromContact.
 */
public interface AddBuddyFromContactListener {
	public void onReceive(Result result);
}
