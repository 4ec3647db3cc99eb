package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.User;

/**
 * Receives the outcome of getUser along with the user.
 */
public interface UserListener {
	public void onReceiveUser(Result result, User user);
}
