/*
 * Single-method callback that reports a Result once initialization finishes.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

public interface InitializeListener {
	public void onInitialized(Result result);
}
