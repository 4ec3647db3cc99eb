/*
 * Stand-in for the 360 game SDK's entry point, which can't be had here. Login (function code 1)
 * signs the device's 360 account (QihooRecords.deviceQid) in without a screen and answers
 * {"errno":0,"data":{"code":...},"user":{"qid":...}}; with no account it answers errno -1.
 * Logout (function code 36) signs that account out, ending its tokens. The channel calls answer
 * from the records of the access token's account (see channel).
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	private static final int FUNCTION_LOGIN = 1;
	private static final int FUNCTION_LOGOUT = 36;

	private static String signedInQid;

	public static void init(Context context, boolean isLandscape, IDispatcherCallback callback) {
		callback.onFinished(answer(0, null));
	}

	public static String getAppKey(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString("QIHOO_SDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersion(Context context) {
		return "stand-in";
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getChannel() {
		return "default";
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		execute(context, intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		int function = intent.getIntExtra("function_code", 0);
		if (function == FUNCTION_LOGIN) {
			String qid = QihooRecords.deviceQid;
			if (QihooRecords.name(qid) == null) {
				callback.onFinished(answer(-1, null));
				return;
			}
			signedInQid = qid;
			try {
				JSONObject data = new JSONObject().put("code", QihooRecords.issueCode(qid));
				callback.onFinished(new JSONObject(answer(0, data))
						.put("user", new JSONObject().put("qid", qid).put("name", QihooRecords.name(qid))).toString());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		} else if (function == FUNCTION_LOGOUT) {
			if (signedInQid != null) {
				QihooRecords.signOut(signedInQid);
				signedInQid = null;
			}
			callback.onFinished(answer(0, null));
		} else {
			callback.onFinished(channel(function, intent));
		}
	}

	/**
	 * The channel calls, for the account of the access_token extra: friends (16, and 25 for the
	 * contacts), pages of them by start and count; score upload (20) and rankings of the friends
	 * (21) or of all (22); a message (32) to a friend's qid; add friend (15), invite (19), share
	 * (26) and the profile screen (39), which show nothing here and answer the account.
	 */
	private static String channel(int function, Intent intent) {
		String qid = QihooRecords.qidOfAccessToken(intent.getStringExtra("access_token"));
		try {
			JSONObject me = new JSONObject().put("qid", qid).put("nick", QihooRecords.name(qid));
			List<String> friends = QihooRecords.friends(qid);
			String topnid = intent.getStringExtra("topnid") == null ? "0" : intent.getStringExtra("topnid");
			if (qid == null) {
				return new JSONObject(answer(-1, null)).put("errmsg", "invalid access token").toString();
			} else if (function == 16 || function == 25) {
				JSONArray data = new JSONArray();
				for (String friend : page(friends, intent)) {
					data.put(new JSONObject().put("id", friend).put("nick", QihooRecords.name(friend)));
				}
				return new JSONObject(answer(0, null)).put("errmsg", "").put("data", data).toString();
			} else if (function == 20) {
				QihooRecords.putScore(topnid, qid, Integer.parseInt(intent.getStringExtra("score")));
				return answer(0, me);
			} else if (function == 21 || function == 22) {
				final Map<String, Integer> scores = QihooRecords.scores(topnid);
				List<String> ranked = new ArrayList<String>(scores.keySet());
				if (function == 21) {
					friends.add(qid);
					ranked.retainAll(friends);
				}
				ranked.sort((a, b) -> scores.get(b) - scores.get(a));
				JSONArray data = new JSONArray();
				for (String player : page(ranked, intent)) {
					data.put(new JSONObject().put("qid", player).put("nick", QihooRecords.name(player))
							.put("score", scores.get(player)).put("rank", ranked.indexOf(player) + 1));
				}
				return new JSONObject(answer(0, null)).put("data", data).toString();
			} else if (function == 32 && !friends.contains(intent.getStringExtra("qid"))) {
				return new JSONObject(answer(-1, null)).put("errmsg", "not a friend").toString();
			} else if (function == 32) {
				return answer(0, new JSONObject().put("qid", intent.getStringExtra("qid")));
			} else if (function == 15 || function == 19 || function == 26 || function == 39) {
				return answer(0, me);
			}
			return answer(-1, null);
		} catch (JSONException | RuntimeException e) {
			return answer(-1, null);
		}
	}

	/** The items from start (1-based) on, at most count of them. */
	private static List<String> page(List<String> items, Intent intent) {
		String start = intent.getStringExtra("start");
		String count = intent.getStringExtra("count");
		int from = Math.min(items.size(), start == null ? 0 : Integer.parseInt(start) - 1);
		return items.subList(from, Math.min(items.size(), from + (count == null ? 20 : Integer.parseInt(count))));
	}

	public static void destroy(Context context) {
	}

	private static String answer(int errno, JSONObject data) {
		try {
			JSONObject json = new JSONObject().put("errno", errno);
			if (data != null) {
				json.put("data", data);
			}
			return json.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
