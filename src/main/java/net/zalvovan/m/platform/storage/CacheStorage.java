/*
 * Mirrors one in-memory PhoneBook to a private preferences file: loadCache merges every stored
 * entry into it, and saveCache rewrites the whole file from it.
 */
package net.zalvovan.m.platform.storage;

import java.util.Map;

import net.zalvovan.m.platform.storage.data.PhoneBook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the phone book cache on the device, one preference per cn.
 */
public class CacheStorage {

	private static final String NAME = "net.zalvovan.m.platform.phonebook";

	/**
	 * getPhoneBook returns this same instance, so edits made through it are what saveCache writes.
	 */
	private final PhoneBook phoneBook = new PhoneBook();

	public CacheStorage(Context context) {
	}

	public void loadCache(Context context) {
		// Loading adds to entries already in memory rather than replacing them.
		Map<String, ?> stored = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> entry : stored.entrySet()) {
			phoneBook.addUser(entry.getKey(), (String)entry.getValue());
		}
	}

	public void saveCache(Context context) {
		// clear() first drops entries for cns removed from the PhoneBook, so after commit the file
		// holds exactly the current entries.
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().clear();
		for (String cn : phoneBook.getUserCns()) {
			editor.putString(cn, phoneBook.getPhone(cn));
		}
		editor.commit();
	}

	public PhoneBook getPhoneBook() {
		return phoneBook;
	}
}
