/*
 * Stand-in only (the 360 SDK has no such class): the records of the 360 account service behind
 * the 360 game SDK stand-in, which can't be had here. It keeps the accounts with their friends
 * and uploaded scores, the account this
 * device is signed in with, and the login codes and tokens it has issued. The stand-in platform
 * server trades codes and tokens here as the real one asks 360.
 */
package com.qihoo.gamecenter.sdk.buildin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class QihooRecords {
	private static final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, String> accessTokens = new HashMap<String, String>();
	private static final Map<String, String> refreshTokens = new HashMap<String, String>();

	/** The 360 account the device's login uses; null when it has none. */
	public static volatile String deviceQid = "360001";

	/** Each account's friends, and the scores uploaded per ranking (topnid) and account. */
	private static final Map<String, List<String>> friends = new HashMap<String, List<String>>();
	private static final Map<String, Map<String, Integer>> scores = new HashMap<String, Map<String, Integer>>();

	static {
		accounts.put("360001", "Li Bai");
		accounts.put("360002", "Du Fu");
		friends.put("360001", new ArrayList<String>(Arrays.asList("360002")));
		friends.put("360002", new ArrayList<String>(Arrays.asList("360001")));
	}

	/** The account's friends, none for an unknown qid. */
	public static synchronized List<String> friends(String qid) {
		List<String> list = friends.get(qid);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	static synchronized void putScore(String topnid, String qid, int score) {
		scores.computeIfAbsent(topnid, t -> new HashMap<String, Integer>()).put(qid, score);
	}

	/** The scores of a ranking by qid. */
	static synchronized Map<String, Integer> scores(String topnid) {
		return new HashMap<String, Integer>(scores.getOrDefault(topnid, new HashMap<String, Integer>()));
	}

	private QihooRecords() {
	}

	/** The name of the account, or null for an unknown qid. */
	public static synchronized String name(String qid) {
		return qid == null ? null : accounts.get(qid);
	}

	static synchronized String issueCode(String qid) {
		String code = newToken();
		codes.put(code, qid);
		return code;
	}

	/** Trades a login code, once, for {access token, refresh token}; null for a bad code. */
	public static synchronized String[] exchangeCode(String code) {
		String qid = code == null ? null : codes.remove(code);
		return qid == null ? null : issueTokens(qid);
	}

	/** Trades a refresh token, once, for new {access token, refresh token}; null for a bad one. */
	public static synchronized String[] refresh(String refreshToken) {
		String qid = refreshToken == null ? null : refreshTokens.remove(refreshToken);
		return qid == null ? null : issueTokens(qid);
	}

	/** The qid a live access token belongs to, or null. */
	public static synchronized String qidOfAccessToken(String accessToken) {
		return accessToken == null ? null : accessTokens.get(accessToken);
	}

	static synchronized void signOut(String qid) {
		accessTokens.values().removeIf(qid::equals);
		refreshTokens.values().removeIf(qid::equals);
	}

	private static String[] issueTokens(String qid) {
		String[] tokens = { newToken(), newToken() };
		accessTokens.put(tokens[0], qid);
		refreshTokens.put(tokens[1], qid);
		return tokens;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
