package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of modifyEmail.
 */
public interface ModifyEmailListener {
	public void onModified(Result result);
}
