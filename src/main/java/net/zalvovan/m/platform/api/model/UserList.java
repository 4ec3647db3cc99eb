/*
 * Wraps a list of User values with one getter and setter, under JSONConvertable.
 */
package net.zalvovan.m.platform.api.model;

import java.util.List;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface UserList extends JSONConvertable {
	List<User> getUserList();
	void setUserList(List<User> userList);
}
