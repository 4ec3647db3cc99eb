package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of initialize.
 */
public interface InitializeListener {
	public void onInitialized(Result result);
}
