package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of withdraw.
 */
public interface WithdrawListener {
	public void onWithdraw(Result result);
}
