package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of signOut.
 */
public interface SignOutListener {
	public void onSignOut(Result result);
}
