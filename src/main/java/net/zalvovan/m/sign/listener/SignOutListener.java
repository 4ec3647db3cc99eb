/*
 * Callback interface that receives the Result of a sign-out attempt.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignOutListener
{
	void onSignOut(Result result);
}
