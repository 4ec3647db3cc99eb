/*
 * Stand-in for the community servers (the settings' profile_url, community_url, notification_url
 * and game_info_url): each user's profile, buddies, blocks and deletions, played games, groups with
 * their talks and read marks, push activation flags, notification events, game masters and play
 * history, kept in memory. The caller is the user whose PublicToken cookie signIn recorded;
 * parameters come encrypted with the security key, and the answers the app decrypts go encrypted.
 * cns go out in Base62 where the app decodes them, and plain where it keeps them as sent.
 */
package platformserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityEndpoints {
	/**
	 * Profiles by cn: cn, nickname, introduceText, profileImage, mobileNumber; pinId and facebookId
	 * from signIn; userId, the account's sign-in id, which the sign records don't give yet.
	 */
	public static final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
	/** Signed-in users: PublicToken cookie value → cn. */
	public static final Map<String, String> tokens = new HashMap<String, String>();
	/** The game masters' cns. */
	public static final List<String> gameMasters = new ArrayList<String>();

	/** Per cn: game code → date of the last play, in order of play. */
	static final Map<String, LinkedHashMap<String, String>> played = new HashMap<String, LinkedHashMap<String, String>>();
	/** Per cn: buddy cn → seq; the removed ones; the blocked ones. */
	static final Map<String, Map<String, Long>> buddies = new HashMap<String, Map<String, Long>>();
	static final Map<String, Map<String, Long>> deleted = new HashMap<String, Map<String, Long>>();
	static final Map<String, Map<String, Long>> blocks = new HashMap<String, Map<String, Long>>();
	/** Per cn: the game codes whose pushes are activated. */
	static final Map<String, Set<String>> push = new HashMap<String, Set<String>>();
	static final Map<Long, Group> groups = new TreeMap<Long, Group>();
	static long seq = 0;

	static class Group {
		long seq;
		String name = "", fixed = "N", created = now();
		/** Member cn → seq of the last talk read; members who left keep theirs. */
		Map<String, Long> members = new LinkedHashMap<String, Long>();
		/** Members who left; members in the talk room (gone in), who read each talk as it comes. */
		Set<String> left = new HashSet<String>(), listening = new HashSet<String>();
		List<JSONObject> talks = new ArrayList<JSONObject>();
	}

	/** A refusal: a 510 answer with this msg. */
	static class Refused extends Exception {
		final JSONObject body;

		Refused(String msg) throws Exception {
			body = new JSONObject().put("msg", msg);
		}
	}

	interface Call {
		JSONObject answer(String me, Map<String, String> p) throws Exception;
	}

	private final PlatformServer server;
	/** Path → method → { encrypted answer?, call }. */
	private final Map<String, Map<String, Object[]>> calls = new HashMap<String, Map<String, Object[]>>();

	public CommunityEndpoints(PlatformServer server) {
		this.server = server;
		on("PUT", "/profile/community/access", false, (me, p) -> {
			String gameCode = need(p, "gameCode");
			played.computeIfAbsent(me, k -> new LinkedHashMap<String, String>()).remove(gameCode);
			played.get(me).put(gameCode, now());
			return new JSONObject().put("cn", PlatformServer.base62(me)).put("nickname", profile(me).getString("nickname"));
		});
		on("GET", "/profile/community/user", false, (me, p) -> {
			if (!profiles.containsKey(need(p, "cn")))
				throw new Refused("NOT_FOUND");
			return profileOut(p.get("cn"));
		});
		on("PUT", "/profile/community/profile", false, CommunityEndpoints::updateProfile);
		on("GET", "/profile/community/profile", true, (me, p) -> {
			JSONArray list = new JSONArray();
			if (profiles.containsKey(need(p, "cn")))
				list.put(profileOut(p.get("cn")));
			return new JSONObject().put("profiles", list);
		});
		on("GET", "/profile/community/profiles", true, (me, p) -> {
			String[][] keys = { { "cns", "cn" }, { "pinIds", "pinId" }, { "userIds", "userId" },
					{ "nicknames", "nickname" }, { "mobileNumbers", "mobileNumber" }, { "facebookIds", "facebookId" } };
			for (String[] key : keys) {
				if (p.containsKey(key[0])) {
					JSONArray list = new JSONArray();
					for (String value : p.get(key[0]).split(","))
						for (JSONObject profile : profiles.values())
							if (value.equals(profile.optString(key[1])))
								list.put(profileOut(profile.getString("cn")));
					return new JSONObject().put("profiles", list);
				}
			}
			// a lookup for nothing (the app leaves an empty list out) finds nobody
			return new JSONObject().put("profiles", new JSONArray());
		});
		on("GET", "/profile/community/histories", false, (me, p) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Map.Entry<String, String> e : played.getOrDefault(need(p, "cn"), new LinkedHashMap<String, String>()).entrySet())
				if (p.get("gameCode") == null || p.get("gameCode").equals(e.getKey()))
					list.add(0, new JSONObject().put("gameCode", e.getKey()).put("playDate", e.getValue()));
			return new JSONObject().put("histories", new JSONArray(list));
		});
		on("GET", "/profile/community/histories/recent", false, (me, p) -> {
			LinkedHashMap<String, String> games = played.get(need(p, "cn"));
			if (games == null || games.isEmpty())
				throw new Refused("NOT_FOUND");
			String last = new ArrayList<String>(games.keySet()).get(games.size() - 1);
			return new JSONObject().put("gameCode", last).put("playDate", games.get(last));
		});

		on("POST", "/community/buddies", true, (me, p) -> {
			long last = 0;
			for (String cn : need(p, "cns").split(",")) {
				if (profiles.containsKey(cn) && !cn.equals(me)) {
					last = ++seq;
					of(buddies, me).put(cn, last);
					of(deleted, me).remove(cn);
				}
			}
			if (last == 0)
				throw new Refused("NOT_FOUND");
			return new JSONObject().put("buddySeq", last);
		});
		on("GET", "/community/buddies", true, (me, p) -> buddyList(of(buddies, me), p.get("gameCode")));
		on("GET", "/community/buddies/count", true, (me, p) -> new JSONObject().put("buddyNum", of(buddies, me).size()));
		on("GET", "/community/buddies/deleted", true, (me, p) -> buddyList(of(deleted, me), null));
		on("PUT", "/community/buddies/remove", true, (me, p) -> {
			Long buddySeq = of(buddies, me).remove(need(p, "cn"));
			if (buddySeq != null)
				of(deleted, me).put(p.get("cn"), buddySeq);
			return new JSONObject().put("result", buddySeq != null);
		});
		on("GET", "/community/buddies/games", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (String cn : of(buddies, me).keySet()) {
				JSONArray games = new JSONArray();
				for (String game : played.getOrDefault(cn, new LinkedHashMap<String, String>()).keySet())
					if (p.get("gameCode") == null || p.get("gameCode").equals(game))
						games.put(game);
				if (games.length() > 0)
					list.put(new JSONObject().put("cn", cn).put("playGames", games));
			}
			return new JSONObject().put("buddies", list);
		});
		on("POST", "/community/blocks", true, (me, p) -> {
			long last = 0;
			for (String cn : need(p, "cns").split(","))
				if (profiles.containsKey(cn))
					of(blocks, me).put(cn, last = ++seq);
			if (last == 0)
				throw new Refused("NOT_FOUND");
			return new JSONObject().put("blockSeq", last);
		});
		on("GET", "/community/blocks", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Long> e : of(blocks, me).entrySet())
				list.put(profileOut(e.getKey()).put("seq", e.getValue()));
			return new JSONObject().put("buddies", list);
		});
		on("PUT", "/community/blocks/remove", true, (me, p) -> new JSONObject().put("result", of(blocks, me).remove(need(p, "cn")) != null));

		on("POST", "/community/groups", true, (me, p) -> new JSONObject().put("groupSeq", addGroup(me, p).seq));
		on("GET", "/community/groups", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (Group g : groups.values())
				if (g.members.containsKey(me) && !g.left.contains(me))
					list.put(groupOut(me, g));
			return new JSONObject().put("groups", list);
		});
		on("PUT", "/community/groups/remove", true, (me, p) -> new JSONObject().put("result", group(me, p).left.add(me)));
		on("POST", "/community/groups/invite", true, (me, p) -> {
			Group g = group(me, p);
			for (String cn : need(p, "cns").split(","))
				if (profiles.containsKey(cn)) {
					g.members.putIfAbsent(cn, 0L);
					g.left.remove(cn);
				}
			return new JSONObject().put("result", true);
		});
		on("GET", "/community/groups/profiles", true, (me, p) -> {
			Group g = group(me, p);
			JSONArray list = new JSONArray();
			for (String cn : g.members.keySet())
				list.put(new JSONObject().put("cn", PlatformServer.base62(cn)).put("groupPushFlag", pushOf(cn).isEmpty() ? "N" : "Y")
						.put("delFlag", g.left.contains(cn) ? "Y" : "N").put("nickname", profile(cn).getString("nickname"))
						.put("profileImage", profile(cn).getString("profileImage")));
			return new JSONObject().put("talkGroupProfiles", list);
		});
		on("GET", "/community/groups/fixed", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (Group g : groups.values())
				if ("Y".equals(g.fixed) && g.members.containsKey(me) && !g.left.contains(me))
					list.put(new JSONObject().put("groupSeq", g.seq).put("groupName", g.name).put("creationDate", g.created));
			return new JSONObject().put("fixedGroups", list);
		});
		on("PUT", "/community/groups/fixed/remove", true, (me, p) -> {
			Group g = group(me, p);
			boolean fixed = "Y".equals(g.fixed);
			g.fixed = "N";
			return new JSONObject().put("result", fixed);
		});

		on("POST", "/community/talks", true, (me, p) -> new JSONObject().put("talkSeq", talk(me, group(me, p), need(p, "content"), p.get("contentType"))));
		on("GET", "/community/talks", true, (me, p) -> {
			Group g = group(me, p);
			int limit = Integer.parseInt(need(p, "limit"));
			long from = p.containsKey("talkSeq") ? Long.parseLong(p.get("talkSeq")) : Long.MAX_VALUE;
			boolean next = "next".equals(p.get("loadType"));
			List<JSONObject> picked = new ArrayList<JSONObject>();
			for (JSONObject t : g.talks)
				if (next ? t.getLong("talkSeq") > from : t.getLong("talkSeq") < from)
					picked.add(t);
			picked = next ? picked.subList(0, Math.min(limit, picked.size())) : picked.subList(Math.max(0, picked.size() - limit), picked.size());
			JSONArray list = new JSONArray();
			for (JSONObject t : picked)
				list.put(talkOut(g, t));
			if (!picked.isEmpty())
				read(me, g, picked.get(picked.size() - 1).getLong("talkSeq"));
			return new JSONObject().put("talks", list);
		});
		on("GET", "/community/talks/new", false, (me, p) -> new JSONObject().put("talkNum", unread(me, group(me, p))));
		on("GET", "/community/talks/new/all", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (Group g : groups.values())
				if (g.members.containsKey(me) && !g.left.contains(me))
					list.put(new JSONObject().put("groupSeq", g.seq).put("talkSeq", lastTalk(g)).put("talkNum", unread(me, g)));
			return new JSONObject().put("talkGroupsNewCount", list);
		});
		on("GET", "/community/talks/read", true, (me, p) -> readSeqs(group(me, p), null));
		on("GET", "/community/talks/read/me", true, (me, p) -> readSeqs(group(me, p), me));
		on("GET", "/community/talks/last", true, (me, p) -> new JSONObject().put("talkSeq", lastTalk(group(me, p))));

		on("PUT", "/community/push/enable", true, (me, p) -> new JSONObject().put("result", pushOf(me).add(need(p, "gameCode"))));
		on("PUT", "/community/push/disable", true, (me, p) -> new JSONObject().put("result", pushOf(me).remove(need(p, "gameCode"))));
		on("GET", "/community/push", true, (me, p) -> {
			JSONArray list = new JSONArray();
			for (String cn : need(p, "cns").split(","))
				if (!pushOf(cn).isEmpty())
					list.put(new JSONObject().put("cn", cn));
			return new JSONObject().put("activations", list);
		});

		on("PUT", "/notification/events/in", false, (me, p) -> {
			group(me, p).listening.add(me);
			return new JSONObject();
		});
		on("PUT", "/notification/events/out", false, (me, p) -> {
			group(me, p).listening.remove(me);
			return new JSONObject();
		});
		on("PUT", "/notification/events/read", false, (me, p) -> {
			read(me, group(me, p), Long.parseLong(need(p, "talkNo")));
			return new JSONObject();
		});
		on("POST", "/notification/events/write", true, (me, p) -> {
			Group g = group(me, p);
			long talkSeq = p.containsKey("talkSeq") ? Long.parseLong(p.get("talkSeq")) : talk(me, g, need(p, "content"), p.get("contentType"));
			for (JSONObject t : g.talks) {
				if (t.getLong("talkSeq") == talkSeq) {
					return new JSONObject().put("lastTalkNo", talkSeq).put("owner", t.getString("sender")).put("content", t.getString("content"))
							.put("creationDate", t.getString("creationDate")).put("noReadCount", noRead(g, talkSeq)).put("contentType", t.getString("contentType"));
				}
			}
			throw new Refused("NOT_FOUND");
		});

		on("GET", "/game-info/gamemasters", false, (me, p) -> gameMasterList(false));
		on("GET", "/game-info/gamemasters/extend", false, (me, p) -> gameMasterList(true));
	}

	/** Serves a method on a path, its answer encrypted or not. */
	private void on(String method, String path, boolean encrypted, Call call) {
		Map<String, Object[]> methods = calls.get(path);
		if (methods == null) {
			calls.put(path, methods = new HashMap<String, Object[]>());
			server.handle(path, exchange -> serve(path, exchange));
		}
		methods.put(method, new Object[] { encrypted, call });
	}

	/** Decrypts the parameters, finds the caller and answers, or refuses with 510. */
	private void serve(String path, PlatformServer.Exchange exchange) throws Exception {
		Object[] answering = calls.get(path).get(exchange.method());
		if (answering == null || !exchange.path().equals(path)) {
			exchange.reply(404, "");
			return;
		}
		Map<String, String> p = new HashMap<String, String>();
		for (Map.Entry<String, String> e : ("GET".equals(exchange.method()) ? exchange.query() : exchange.form()).entrySet())
			p.put(e.getKey(), server.decrypt(e.getValue()));
		synchronized (CommunityEndpoints.class) {
			try {
				String me = caller(exchange.header("Cookie"));
				if (me == null && !path.startsWith("/game-info"))
					throw new Refused("INVALID_TOKEN");
				String answer = ((Call) answering[1]).answer(me, p).toString();
				exchange.reply(200, (Boolean) answering[0] ? server.encrypt(answer) : answer);
			} catch (Refused e) {
				exchange.replyJson(510, e.body);
			}
		}
	}

	/** The sign records the community reads: a user signed in with this PublicToken, its display cn (pin id) and Facebook id. */
	public static synchronized void signIn(String publicToken, String cn, String pinId, String facebookId) throws Exception {
		tokens.put(publicToken, cn);
		profile(cn).put("pinId", pinId).put("facebookId", facebookId);
	}

	/** The cn of the request's PublicToken cookie; a user seen first gets an empty profile. */
	private static String caller(String cookie) {
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("PublicToken") && tokens.containsKey(pair[1])) {
					String cn = tokens.get(pair[1]);
					profile(cn);
					return cn;
				}
			}
		}
		return null;
	}

	static JSONObject profile(String cn) {
		return profiles.computeIfAbsent(cn, k -> {
			try {
				JSONObject profile = new JSONObject().put("cn", cn);
				for (String key : new String[] { "nickname", "introduceText", "profileImage", "mobileNumber" })
					profile.put(key, "");
				return profile;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** A profile as the app reads it: the shown keys, cn in Base62. */
	private static JSONObject profileOut(String cn) throws Exception {
		JSONObject profile = profile(cn);
		return new JSONObject().put("cn", PlatformServer.base62(cn)).put("nickname", profile.getString("nickname"))
				.put("introduceText", profile.getString("introduceText")).put("profileImage", profile.getString("profileImage"))
				.put("mobileNumber", profile.getString("mobileNumber"));
	}

	private static JSONObject updateProfile(String me, Map<String, String> p) throws Exception {
		String nickname = p.get("nickname");
		for (JSONObject other : profiles.values()) {
			if (nickname != null && !nickname.isEmpty() && nickname.equals(other.getString("nickname")) && !me.equals(other.getString("cn"))) {
				Refused taken = new Refused("INVALID_PARAMETER");
				taken.body.put("validationResult", new JSONObject().put("additionalInformation", "nickname"));
				throw taken;
			}
		}
		for (String key : new String[] { "nickname", "introduceText", "profileImage", "mobileNumber" })
			if (p.get(key) != null)
				profile(me).put(key, p.get(key));
		return new JSONObject().put("result", true);
	}

	/** Buddies (blocked ones too: the app leaves those out itself), of one game if a game code is given. */
	private static JSONObject buddyList(Map<String, Long> list, String gameCode) throws Exception {
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Long> e : list.entrySet())
			if (gameCode == null || played.getOrDefault(e.getKey(), new LinkedHashMap<String, String>()).containsKey(gameCode))
				out.put(profileOut(e.getKey()).put("seq", e.getValue()));
		return new JSONObject().put("buddies", out);
	}

	/** A one-to-one group with the buddy is found again; a fixed or unnamed-buddy one is new. */
	private static Group addGroup(String me, Map<String, String> p) throws Exception {
		String buddy = p.get("buddyCn");
		boolean fixed = "Y".equals(p.get("fixedGroupFlag"));
		if (buddy != null && !profiles.containsKey(buddy))
			throw new Refused("NOT_FOUND");
		if (buddy != null && of(blocks, buddy).containsKey(me))
			throw new Refused("BLOCKED");
		for (Group g : groups.values())
			if (!fixed && buddy != null && "N".equals(g.fixed) && g.members.size() == 2 && g.members.containsKey(me) && g.members.containsKey(buddy)) {
				g.left.remove(me);
				return g;
			}
		Group g = new Group();
		g.seq = ++seq;
		g.fixed = fixed ? "Y" : "N";
		g.name = p.get("groupName") == null ? "" : p.get("groupName");
		g.members.put(me, 0L);
		if (buddy != null)
			g.members.put(buddy, 0L);
		groups.put(g.seq, g);
		return g;
	}

	/** The group of the groupSeq parameter, which the caller must be a member of. */
	private static Group group(String me, Map<String, String> p) throws Exception {
		Group g = groups.get(Long.parseLong(need(p, "groupSeq")));
		if (g == null || !g.members.containsKey(me) || g.left.contains(me))
			throw new Refused("NOT_FOUND");
		return g;
	}

	private static long talk(String me, Group g, String content, String contentType) throws Exception {
		long talkSeq = ++seq;
		g.talks.add(new JSONObject().put("talkSeq", talkSeq).put("sender", me).put("content", content)
				.put("creationDate", now()).put("contentType", contentType == null ? "" : contentType));
		for (String cn : g.listening)
			read(cn, g, talkSeq);
		read(me, g, talkSeq);
		return talkSeq;
	}

	private static void read(String me, Group g, long talkSeq) {
		if (g.members.get(me) < talkSeq)
			g.members.put(me, talkSeq);
	}

	private static long lastTalk(Group g) throws Exception {
		return g.talks.isEmpty() ? 0 : g.talks.get(g.talks.size() - 1).getLong("talkSeq");
	}

	private static int unread(String me, Group g) throws Exception {
		int n = 0;
		for (JSONObject t : g.talks)
			if (t.getLong("talkSeq") > g.members.get(me))
				n++;
		return n;
	}

	/** How many members have not read the talk yet. */
	private static int noRead(Group g, long talkSeq) {
		int n = 0;
		for (long readSeq : g.members.values())
			if (readSeq < talkSeq)
				n++;
		return n;
	}

	private static JSONObject talkOut(Group g, JSONObject t) throws Exception {
		return new JSONObject().put("talkSeq", t.getLong("talkSeq")).put("senderCn", PlatformServer.base62(t.getString("sender")))
				.put("content", t.getString("content")).put("creationDate", t.getString("creationDate"))
				.put("noReadCount", noRead(g, t.getLong("talkSeq"))).put("contentType", t.getString("contentType"));
	}

	private static JSONObject groupOut(String me, Group g) throws Exception {
		JSONArray join = new JSONArray();
		String image = "";
		for (String cn : g.members.keySet()) {
			if (!cn.equals(me) && !g.left.contains(cn)) {
				join.put(new JSONObject().put("nickname", profile(cn).getString("nickname")).put("cn", PlatformServer.base62(cn)));
				image = profile(cn).getString("profileImage");
			}
		}
		JSONObject out = new JSONObject().put("groupSeq", g.seq).put("noReadCount", unread(me, g)).put("groupPushFlag", pushOf(me).isEmpty() ? "N" : "Y")
				.put("joinCount", join.length() + 1).put("joinBuddies", join).put("groupName", g.name).put("fixedGroupFlag", g.fixed)
				.put("talkSeq", lastTalk(g)).put("buddyProfileImage", image).put("creationDate", g.created);
		if (!g.talks.isEmpty()) {
			JSONObject last = g.talks.get(g.talks.size() - 1);
			out.put("senderCn", PlatformServer.base62(last.getString("sender"))).put("content", last.getString("content"))
					.put("creationDate", last.getString("creationDate"));
		}
		return out;
	}

	private static JSONObject readSeqs(Group g, String only) throws Exception {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Long> e : g.members.entrySet())
			if (only == null || only.equals(e.getKey()))
				list.put(new JSONObject().put("cn", PlatformServer.base62(e.getKey())).put("talkSeq", e.getValue()));
		return new JSONObject().put("talkGroupAccounts", list);
	}

	private static JSONObject gameMasterList(boolean extended) throws Exception {
		JSONArray list = new JSONArray();
		for (String cn : gameMasters) {
			JSONObject master = profileOut(cn);
			if (!extended) {
				master.remove("introduceText");
				master.remove("mobileNumber");
			}
			list.put(master);
		}
		return new JSONObject().put("gameMasters", list);
	}

	private static Map<String, Long> of(Map<String, Map<String, Long>> records, String cn) {
		return records.computeIfAbsent(cn, k -> new LinkedHashMap<String, Long>());
	}

	private static Set<String> pushOf(String cn) {
		return push.computeIfAbsent(cn, k -> new HashSet<String>());
	}

	private static String need(Map<String, String> p, String key) throws Exception {
		String value = p.get(key);
		if (value == null || value.isEmpty())
			throw new Refused("INVALID_PARAMETER");
		return value;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
