package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of setNickname.
 */
public interface SetNicknameListener {
	public void onCreate(Result result);
}
