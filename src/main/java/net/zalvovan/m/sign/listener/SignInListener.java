/*
 * Callback interface that receives the Result of a sign-in attempt.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignInListener
{
	void onSignIn(Result result);
}
