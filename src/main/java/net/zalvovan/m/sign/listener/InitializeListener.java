/*
 * Single-method callback that reports a Result when initialization has finished.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface InitializeListener
{
	void onInitialized(Result result);
}
