/*
 * Callback that reports the Result of an initialization attempt.
 */
package net.zalvovan.m.channel.callback;

import net.zalvovan.m.common.Result;

/**
 * Callback for initializing
 */
public interface InitializeCallback {
	public void onInitialized(final Result result);
}
