package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of modifyPhoneNumber.
 */
public interface ModifyPhoneNumberListener {
	public void onModified(Result result);
}
