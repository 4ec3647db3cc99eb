/*
 * Turns each community operation into one HTTP request. It appends a fixed path to the caller's
 * base URL, picks the HTTP method and packs the arguments into a string map. It then hands all of
 * this to a new DukeThread, together with the cookies, the shared thread pool, the logging flag
 * and the cipher option. No method returns a result; each answer reaches only the DukeCallback
 * passed in. The logging flag and the cipher option are read as each request is built, so changing
 * them affects later requests only.
 */
package net.zalvovan.m.community.impl.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.crypto.CipherOption;

/**
 * Builds each community request on the base URL it is given (profile, community, notification
 * or game info server) and sends it through a DukeThread with the cookies and cipher option.
 */
@SuppressLint("DefaultLocale")
public class NetworkManager {

	/**
	 * Handed to every DukeThread this class creates.
	 */
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging = false;
	/**
	 * Null until set; each later request passes the current value to its DukeThread.
	 */
	private CipherOption cipherOption = null;
	
	public NetworkManager(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}
	
	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}
	
	public void setCipherOption(CipherOption cipherOption) {
		this.cipherOption = cipherOption;
	}
	
	/**
	 * A new NetworkEnvironment and DukeThread are built per call, so nothing but the three fields
	 * carries from one request to the next. Each request asks for JSON through the Accept header,
	 * and the cookie list goes to addCookie under "Cookie" as given, which is null for the game
	 * master requests.
	 */
	private void request(String url, String method, List<String> cookies, Map<String, String> datas, DukeCallback callback) {
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, method);
		DukeThread thread = new DukeThread(networkEnv, threadPool, callback, isLogging, cipherOption);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookies);
		thread.start(datas);
	}
	
	/**
	 * Reads alternating keys and values: params("cn", "c1", "gameCode", "g1") gives {cn=c1,
	 * gameCode=g1}. An odd count throws ArrayIndexOutOfBoundsException at the last key, a repeated
	 * key keeps its later value, and null values are stored as null.
	 */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> datas = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2)
			datas.put(keyValues[i], keyValues[i + 1]);
		return datas;
	}
	
	/**
	 * Joins with commas, so [c1, c2, c3] becomes "c1,c2,c3" and an empty list becomes ""; a null
	 * list gives null, which leaves that parameter's value null.
	 */
	private static String join(List<String> values) {
		return values == null ? null : TextUtils.join(",", values);
	}
	
	/**
	 * The path is joined to hostUrl with a slash, so a hostUrl ending in "/" yields a double slash
	 * such as "h//community/access", and a null hostUrl becomes the text "null".
	 */
	public void access(String hostUrl, List<String> cookies, String gameCode, DukeCallback callback) {
		request(String.format("%s/community/access", hostUrl), "PUT", cookies, params("gameCode", gameCode), callback);
	}

	/**
	 * getUser and getProfile send the same single cn parameter, to /community/user and
	 * /community/profile respectively.
	 */
	public void getUser(String hostUrl, List<String> cookies, String cn, DukeCallback callback) {
		request(String.format("%s/community/user", hostUrl), "GET", cookies, params("cn", cn), callback);
	}

	public void getProfile(String hostUrl, List<String> cookies, String cn, DukeCallback callback) {
		request(String.format("%s/community/profile", hostUrl), "GET", cookies, params("cn", cn), callback);
	}

	/**
	 * The six profile-list lookups share the GET /community/profiles path and differ only in the
	 * one key that carries the caller's string. That string is sent unchanged, so any separator
	 * inside it is the caller's to supply, unlike addBuddy, which joins a list itself.
	 */
	public void getProfileListByFacebookIdList(String hostUrl, List<String> cookies, String facebookIds, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("facebookIds", facebookIds), callback);
	}

	public void getProfileListByUserIds(String hostUrl, List<String> cookies, String userIds, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("userIds", userIds), callback);
	}

	public void getProfileListByNickName(String hostUrl, List<String> cookies, String nicknames, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("nicknames", nicknames), callback);
	}

	public void getProfileListByCNList(String hostUrl, List<String> cookies, String cns, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("cns", cns), callback);
	}

	public void getProfileListByMobileNumbers(String hostUrl, List<String> cookies, String mobileNumbers, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("mobileNumbers", mobileNumbers), callback);
	}

	public void getProfileListByPinIds(String hostUrl, List<String> cookies, String pinIds, DukeCallback callback) {
		request(String.format("%s/community/profiles", hostUrl), "GET", cookies, params("pinIds", pinIds), callback);
	}

	/**
	 * Sends the four editable fields but not cn; a null profile throws NullPointerException before
	 * any request is built.
	 */
	public void updateProfile(String hostUrl, List<String> cookies, Profile profile, DukeCallback callback) {
		request(String.format("%s/community/profile", hostUrl), "PUT", cookies, params("nickname", profile.nickname, "introduceText", profile.introduceText, "profileImage", profile.profileImage, "mobileNumber", profile.mobileNumber), callback);
	}

	/**
	 * Both keys are always put in the map, so either one goes with a null value when the caller
	 * passes null.
	 */
	public void getGamePlayHistoryList(String hostUrl, List<String> cookies, String cn, String gameCode, DukeCallback callback) {
		request(String.format("%s/community/histories", hostUrl), "GET", cookies, params("cn", cn, "gameCode", gameCode), callback);
	}

	public void getRecentGamePlayHistory(String hostUrl, List<String> cookies, String cn, DukeCallback callback) {
		request(String.format("%s/community/histories/recent", hostUrl), "GET", cookies, params("cn", cn), callback);
	}

	/**
	 * Overloads without a filter pass a null map rather than an empty one; the gameCode overload
	 * below adds the filter on the same path.
	 */
	public void getBuddyList(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/buddies", hostUrl), "GET", cookies, null, callback);
	}

	public void getBuddyList(String hostUrl, List<String> cookies, String gameCode, DukeCallback callback) {
		request(String.format("%s/buddies", hostUrl), "GET", cookies, params("gameCode", gameCode), callback);
	}

	public void getBuddyNum(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/buddies/count", hostUrl), "GET", cookies, null, callback);
	}

	public void getDeletionBuddyList(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/buddies/deleted", hostUrl), "GET", cookies, null, callback);
	}

	public void getBlockBuddyList(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/blocks", hostUrl), "GET", cookies, null, callback);
	}

	/**
	 * POST on /buddies adds, while GET on the same path lists; the cn list is joined, so [c1, c2]
	 * is sent as cns=c1,c2.
	 */
	public void addBuddy(String hostUrl, List<String> cookies, List<String> cns, DukeCallback callback) {
		request(String.format("%s/buddies", hostUrl), "POST", cookies, params("cns", join(cns)), callback);
	}

	/**
	 * Removal is a PUT to a /remove sub-path with one cn rather than a DELETE; the block calls
	 * follow the same shape.
	 */
	public void removeBuddy(String hostUrl, List<String> cookies, String cn, DukeCallback callback) {
		request(String.format("%s/buddies/remove", hostUrl), "PUT", cookies, params("cn", cn), callback);
	}

	public void addBlockBuddy(String hostUrl, List<String> cookies, List<String> cns, DukeCallback callback) {
		request(String.format("%s/blocks", hostUrl), "POST", cookies, params("cns", join(cns)), callback);
	}

	public void removeBlockBuddy(String hostUrl, List<String> cookies, String cn, DukeCallback callback) {
		request(String.format("%s/blocks/remove", hostUrl), "PUT", cookies, params("cn", cn), callback);
	}

	/**
	 * Same split between a null map and a gameCode filter as the two getBuddyList overloads.
	 */
	public void getBuddyPlayedGames(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/buddies/games", hostUrl), "GET", cookies, null, callback);
	}

	public void getBuddyPlayedGames(String hostUrl, List<String> cookies, String gameCode, DukeCallback callback) {
		request(String.format("%s/buddies/games", hostUrl), "GET", cookies, params("gameCode", gameCode), callback);
	}

	public void getGroupList(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/groups", hostUrl), "GET", cookies, null, callback);
	}

	/**
	 * All three values go as given; fixedGroupFlag is already a string, so the caller sets its
	 * form.
	 */
	public void addGroup(String hostUrl, List<String> cookies, String buddyCn, String fixedGroupFlag, String groupName, DukeCallback callback) {
		request(String.format("%s/groups", hostUrl), "POST", cookies, params("buddyCn", buddyCn, "fixedGroupFlag", fixedGroupFlag, "groupName", groupName), callback);
	}

	/**
	 * Numeric ids go as decimal strings, so groupSeq 42 is sent as "42" and a negative value keeps
	 * its minus sign.
	 */
	public void removeGroup(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/groups/remove", hostUrl), "PUT", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	/**
	 * Sends groupSeq and the joined cn list together, for example groupSeq=7 and cns=c1,c2.
	 */
	public void inviteGroup(String hostUrl, List<String> cookies, long groupSeq, List<String> cns, DukeCallback callback) {
		request(String.format("%s/groups/invite", hostUrl), "POST", cookies, params("groupSeq", String.valueOf(groupSeq), "cns", join(cns)), callback);
	}

	public void getGroupProfiles(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/groups/profiles", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	public void getFixedGroupList(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/groups/fixed", hostUrl), "GET", cookies, null, callback);
	}

	public void removeFixedGroup(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/groups/fixed/remove", hostUrl), "PUT", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	/**
	 * This overload sends only groupSeq and limit; the one below adds talkSeq and loadType, with
	 * loadType passed through as given.
	 */
	public void getGroupTalkList(String hostUrl, List<String> cookies, long groupSeq, int limit, DukeCallback callback) {
		request(String.format("%s/talks", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq), "limit", String.valueOf(limit)), callback);
	}

	public void getGroupTalkList(String hostUrl, List<String> cookies, long groupSeq, int limit, long talkSeq, String loadType, DukeCallback callback) {
		request(String.format("%s/talks", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq), "limit", String.valueOf(limit), "talkSeq", String.valueOf(talkSeq), "loadType", loadType), callback);
	}

	/**
	 * gameCode is sent along with the group and the content; contentType is a free string that the
	 * caller sets.
	 */
	public void sendGroupTalk(String hostUrl, List<String> cookies, String gameCode, long groupSeq, String content, String contentType, DukeCallback callback) {
		request(String.format("%s/talks", hostUrl), "POST", cookies, params("gameCode", gameCode, "groupSeq", String.valueOf(groupSeq), "content", content, "contentType", contentType), callback);
	}

	public void getGroupNewTalkNum(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/talks/new", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	/**
	 * The only talk request without groupSeq; it sends a null map.
	 */
	public void getAllGroupNewTalkNum(String hostUrl, List<String> cookies, DukeCallback callback) {
		request(String.format("%s/talks/new/all", hostUrl), "GET", cookies, null, callback);
	}

	/**
	 * This lookup and the next two each send groupSeq alone and differ only in path.
	 */
	public void getTalkGroupReadSeq(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/talks/read", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	public void getMyLastReadTalkSeq(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/talks/read/me", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	public void getLastTalkSeq(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/talks/last", hostUrl), "GET", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	/**
	 * Enable and disable differ only in path; the state is never a parameter, and only gameCode is
	 * sent.
	 */
	public void setEnablePushActivate(String hostUrl, List<String> cookies, String gameCode, DukeCallback callback) {
		request(String.format("%s/push/enable", hostUrl), "PUT", cookies, params("gameCode", gameCode), callback);
	}

	public void setDisablePushActivate(String hostUrl, List<String> cookies, String gameCode, DukeCallback callback) {
		request(String.format("%s/push/disable", hostUrl), "PUT", cookies, params("gameCode", gameCode), callback);
	}

	public void getPushActivate(String hostUrl, List<String> cookies, String cns, DukeCallback callback) {
		request(String.format("%s/push", hostUrl), "GET", cookies, params("cns", cns), callback);
	}

	/**
	 * Reading sends talkNo while the writes below send talkSeq; both go as decimal strings under
	 * those exact names.
	 */
	public void readNotificationEvent(String hostUrl, List<String> cookies, long groupSeq, long talkNo, String uuid, String castType, DukeCallback callback) {
		request(String.format("%s/events/read", hostUrl), "PUT", cookies, params("groupSeq", String.valueOf(groupSeq), "talkNo", String.valueOf(talkNo), "uuid", uuid, "castType", castType), callback);
	}

	public void writeNotificationEvent(String hostUrl, List<String> cookies, long groupSeq, long talkSeq, String uuid, DukeCallback callback) {
		request(String.format("%s/events/write", hostUrl), "POST", cookies, params("groupSeq", String.valueOf(groupSeq), "talkSeq", String.valueOf(talkSeq), "uuid", uuid), callback);
	}

	/**
	 * Shares /events/write with the overload above but sends a different key set, without talkSeq
	 * or uuid.
	 */
	public void writeNotificationEvent(String hostUrl, List<String> cookies, long groupSeq, String listenKey, String cast, String content, String contentType, String gameCode, DukeCallback callback) {
		request(String.format("%s/events/write", hostUrl), "POST", cookies, params("groupSeq", String.valueOf(groupSeq), "listenKey", listenKey, "cast", cast, "content", content, "contentType", contentType, "gameCode", gameCode), callback);
	}

	/**
	 * inviteCnt goes as a decimal string beside groupSeq.
	 */
	public void goInNotificationEvent(String hostUrl, List<String> cookies, long groupSeq, int inviteCnt, DukeCallback callback) {
		request(String.format("%s/events/in", hostUrl), "PUT", cookies, params("groupSeq", String.valueOf(groupSeq), "inviteCnt", String.valueOf(inviteCnt)), callback);
	}

	public void goOutNotificationEvent(String hostUrl, List<String> cookies, long groupSeq, DukeCallback callback) {
		request(String.format("%s/events/out", hostUrl), "PUT", cookies, params("groupSeq", String.valueOf(groupSeq)), callback);
	}

	/**
	 * Game master requests take no cookies and no parameters: both are passed to request as null.
	 */
	public void getGameMasterList(String hostUrl, DukeCallback callback) {
		request(String.format("%s/gamemasters", hostUrl), "GET", null, null, callback);
	}

	public void getGameMasterExtendList(String hostUrl, DukeCallback callback) {
		request(String.format("%s/gamemasters/extend", hostUrl), "GET", null, null, callback);
	}
}
