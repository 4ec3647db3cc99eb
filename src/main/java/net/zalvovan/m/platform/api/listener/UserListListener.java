package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.model.UserList;

/**
 * Receives the outcome of a user list request along with the list.
 */
public interface UserListListener {
	public void onReceiveUserList(Result result, UserList userList);
}
