/*
 * Callback interface that receives the Result of a sign-up attempt.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface SignUpListener
{
	void onSignUp(Result result);
}
