/*
 * Stand-in only (the Facebook SDK has no such class): the records of the Facebook service behind
 * the SDK stand-in, which can't be had here. It keeps the accounts with their friends, the account
 * this device is signed in with, and the access tokens issued to sessions. The stand-in platform
 * server reads the tokens from here as the real one asks Facebook.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class FacebookRecords {
	public static final class Account {
		public final String id;
		public final String name;
		public final List<String> friendIds;

		Account(String id, String name, List<String> friendIds) {
			this.id = id;
			this.name = name;
			this.friendIds = friendIds;
		}
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, String> tokens = new HashMap<String, String>();

	/** Whether an account is the game's user: set by the stand-in platform server from its sign-ins. */
	public static volatile Predicate<String> appUsers = id -> false;

	/** The account the device's Facebook login signs in with; null when it has none. */
	public static volatile String deviceAccountId = "100001";

	static {
		add("100001", "Ada Lovelace", "100002", "100003");
		add("100002", "Alan Turing", "100001");
		add("100003", "Grace Hopper", "100001");
	}

	private FacebookRecords() {
	}

	public static synchronized void add(String id, String name, String... friendIds) {
		accounts.put(id, new Account(id, name, new ArrayList<String>(Arrays.asList(friendIds))));
	}

	public static synchronized Account account(String id) {
		return id == null ? null : accounts.get(id);
	}

	/** The account a live access token was issued to, or null. */
	public static synchronized Account accountOfToken(String accessToken) {
		return accessToken == null ? null : account(tokens.get(accessToken));
	}

	static synchronized String issueToken(String id) {
		String token = "fb" + UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, id);
		return token;
	}

	static synchronized void revokeToken(String accessToken) {
		if (accessToken != null) {
			tokens.remove(accessToken);
		}
	}
}
