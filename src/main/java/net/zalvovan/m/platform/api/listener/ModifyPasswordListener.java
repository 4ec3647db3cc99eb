package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of modifyPassword.
 */
public interface ModifyPasswordListener {
	public void onModified(Result result);
}
