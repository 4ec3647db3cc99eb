/*
 * Single-method callback that reports a Result after a modification finishes.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyIdListener
{
	void onModified(Result result);
}
