/*
 * Receives the outcome of HTMon.initialize: OK, UNKNOWN, or the settings fetch's own failure
 * result.
 */
package net.zalvovan.m.platform.htmon;

import net.zalvovan.m.common.Result;

public interface InitializeCallback {
	public void onInitialized(Result result);
}
