package net.zalvovan.m.platform.storage.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The phone numbers of the users found among the phone's contacts, by cn.
 */
public class PhoneBook {

	private final Map<String, String> phones = new HashMap<String, String>();

	public void addUser(String cn, String phone) {
		phones.put(cn, phone);
	}

	public String getPhone(String cn) {
		return phones.get(cn);
	}

	public Set<String> getUserCns() {
		return phones.keySet();
	}

	public void removeUser(String cn) {
		phones.remove(cn);
	}
}
