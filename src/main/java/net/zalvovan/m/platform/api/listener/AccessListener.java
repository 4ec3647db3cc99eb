package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of access along with the nickname in the game.
 */
public interface AccessListener {
	public void onAccess(Result result, String nickname);
}
