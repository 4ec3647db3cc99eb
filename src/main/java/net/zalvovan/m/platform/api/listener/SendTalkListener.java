package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of sendTalk.
 */
public interface SendTalkListener {
	public void onSendTalk(Result result);
}
