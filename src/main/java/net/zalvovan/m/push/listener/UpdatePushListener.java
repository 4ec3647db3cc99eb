/*
 * Single-method callback that reports a Result when an update completes.
 */
package net.zalvovan.m.push.listener;

import net.zalvovan.m.common.Result;

public interface UpdatePushListener {
	public void onUpdated(Result result);
}
