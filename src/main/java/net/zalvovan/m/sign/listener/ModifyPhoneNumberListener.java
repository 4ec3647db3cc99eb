/*
 * Callback interface that receives the Result of a phone number change.
 */
package net.zalvovan.m.sign.listener;

import net.zalvovan.m.common.Result;

public interface ModifyPhoneNumberListener
{
	void onModified(Result result);
}
