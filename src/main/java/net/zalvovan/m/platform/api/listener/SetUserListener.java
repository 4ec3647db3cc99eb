package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of setUser.
 */
public interface SetUserListener {
	public void onCompleted(Result result);
}
