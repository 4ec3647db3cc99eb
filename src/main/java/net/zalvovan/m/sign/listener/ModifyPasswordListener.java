/*
 * Callback interface that receives the Result of a password change.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyPasswordListener
{
	void onModified(Result result);
}
