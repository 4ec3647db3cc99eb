/*
 * Adapts the 360 game-center SDK to the Channel interface. initialize resolves a profile URL and a
 * channel-auth URL from a stored or freshly fetched GMC2 key-value map, and reports the outcome
 * through its callback. execute routes a function-code string to a private helper; most helpers
 * build an Intent of extras and hand it to Matrix, while getUser calls the open API over HTTP.
 * Each Matrix reply passes through addCn, which looks up a cn for every id/qid value in the reply
 * and rebuilds the JSON with a "cn" field beside each known id. It resolves those values from the
 * channelUser cache or from the profile server. initialize creates that cache and sets profileUrl,
 * so it must run before execute, getChannelUsers or getChannelBuddies.
 */
package net.zalvovan.m.channel.qihoo360.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.buildin.Matrix;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelBuddy;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.platform.sign.network.SignThread;
import net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment;
import net.zalvovan.m.sign.qihoo360.impl.network.Qihoo360Callback;
import net.zalvovan.m.sign.qihoo360.impl.network.Qihoo360Thread;
import net.zalvovan.m.sign.qihoo360.impl.result.ResultImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends Channel {
	/**
	 * Value returned by getVersion.
	 */
	static final String VERSION = "1.0.1_r1";
	
	/**
	 * Key looked up in the GMC2 map, both in the stored copy and in a fresh server reply; its
	 * value becomes profileUrl.
	 */
	static final String URL_PROFILE = "profile_url";
	/**
	 * Key for the channel-auth URL; initialize only checks that it is present before reporting
	 * success.
	 */
	static final String URL_CHANNEL_AUTH = "channel_auth_url";
	/** The app's meta-data naming the base address of 360's open API; 360's own when absent. */
	static final String OPENAPI_URL_META_DATA = "net.zalvovan.m.channel.qihoo360.openapi.url";
	/**
	 * Base address used when the meta-data entry is absent or the lookup throws.
	 */
	static final String OPENAPI_URL = "https://openapi.360.cn";
	
	/**
	 * Set by initialize and cleared by destroy.
	 */
	String gameCode = null;
	/**
	 * When true, raw response codes and bodies from the SDK and the open API are printed to
	 * standard output.
	 */
	boolean isLogging = false;
	SettingConfig settingConfig = null;
	
	/**
	 * Base address for the /v2-1/users request made by getChannelUsers.
	 */
	private String profileUrl = null;
	private String channelAuthUrl = null;
	/**
	 * Cache from channelUserKey to cn, created empty on each initialize and filled by
	 * getChannelUsers and addCn. Entries are never removed, so later replies reuse them without a
	 * network call.
	 */
	private Map<String, String> channelUser = null;
	
	/*
	 * get_buddy_list에서 사용되는 변수들
	 */
	private int start = 1;
	/**
	 * Kept as a field so the anonymous paging callback can pass itself back to execute for the
	 * next page; it is replaced on each getChannelBuddies call.
	 */
	public ExecuteCallback getChannelBuddyListCallback;
	
	@Override
	public String getVersion() {
		return VERSION;
	}

	/**
	 * There are three ways to finish. A stored map holding both URLs succeeds at once with code 0.
	 * A null map, an empty map, or one missing either URL starts a GMC2 fetch from the server. The
	 * fetch result is then judged by the listener below.
	 */
	@Override
	public void initialize(Activity activity, SettingConfig settingConfig, String gameCode, boolean isLogging, final InitializeCallback cb) {
		
		// A successful fetch is still not enough on its own. Both URLs must be present in the
		// returned map, otherwise the caller gets code 65538 instead of the fetch result.
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> keyValue) {
				if (result.isSuccess()) {
					profileUrl = keyValue.get(URL_PROFILE);
					channelAuthUrl = keyValue.get(URL_CHANNEL_AUTH);
					if (profileUrl == null || channelAuthUrl == null) { // url이 없다.
						ResultImpl channelResult = new ResultImpl(65538, "url is null");
						cb.onInitialized(channelResult);
					} else {
						cb.onInitialized(result);
					}
				} else { // gmc2 통신 error
					cb.onInitialized(result);
				}
			}
		};
		
		this.isLogging = isLogging;
		this.settingConfig = settingConfig;
		this.gameCode = gameCode;
		// A new map on each initialize discards any cn values cached in an earlier session.
		channelUser = new HashMap<String, String>();
		
		// gmc2 저장된 것을 받아온다.
		Map<String, String> keyValue = DataManager.loadGMC2(settingConfig, activity);
		if (keyValue != null) { // 저장된 것이 있다.
			if (keyValue.size() == 0) {
				GMC2Controller gmc2Controller = new GMC2Controller();
				gmc2Controller.getGMC2(activity, settingConfig, getGMC2Listener);
			} else {
				profileUrl = keyValue.get(URL_PROFILE);
				channelAuthUrl = keyValue.get(URL_CHANNEL_AUTH);
				if (profileUrl == null || channelAuthUrl == null) { // url이 없다.
					// gmc2를 다시 받아오도록 한다.
					GMC2Controller gmc2Controller = new GMC2Controller();
					gmc2Controller.getGMC2(activity, settingConfig, getGMC2Listener);
				} else {
					// On this path the callback fires before initialize returns, with no network
					// traffic.
					ResultImpl channelResult = new ResultImpl(0, "initialize success");
					cb.onInitialized(channelResult);
				}
			}
		} else {
			// gmc2를 서버로부터 받아온다.
			GMC2Controller gmc2Controller = new GMC2Controller();
			gmc2Controller.getGMC2(activity, settingConfig, getGMC2Listener);
		}
	}

	/**
	 * Clears the configuration and profileUrl. The channelUser cache and channelAuthUrl keep their
	 * values.
	 */
	@Override
	public void destroy(Context context) {
		gameCode = null;
		isLogging = false;
		settingConfig = null;
		this.profileUrl = null;
	}

	/**
	 * Activity results are not used; the SDK reports back through its dispatcher callbacks
	 * instead.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Copies the access token from channelData into extra under "access_token", which every helper
	 * reads. It then picks a helper by functionCode, compared case-insensitively, so "GET_USER"
	 * also routes to getUser. An unknown code completes with null. Most helpers reply
	 * asynchronously, but helpers that reject missing extras reply synchronously with null.
	 */
	@Override
	public void execute(final List<String> cookie, Activity activity,
			String functionCode, Bundle extra, JSONObject channelData,
			final ExecuteCallback listener) {
		// A missing bundle is replaced so the helpers can read optional keys and get null instead
		// of failing.
		if (extra == null) {
			extra = new Bundle();
		}
		
		String accessToken = channelData.optString("accessToken");
		if (accessToken == null) {
			listener.onCompleted(null);
		}
		extra.putString("access_token", accessToken);
		
		if (functionCode.equalsIgnoreCase("add_buddy")) {
			addFriends(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("get_user")) {
			getUser(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("get_buddy_list")) {
			getGameFriends(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("get_contact_buddy_list")) {
			getContactContent(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("invite_buddy")) {
			inviteFriendBatch(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("send_message")) {
			sendMessage(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("share_sns")) {
			sinaWeiboShare(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("update_profile")) {
			showUserProfile(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("upload_score")) {
			uploadScore(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("get_buddy_rank")) {
			getRankFriends(cookie, activity, extra, listener);
		} else if (functionCode.equalsIgnoreCase("get_rank")) {
			getRank(cookie, activity, extra, listener);
		} else {
			listener.onCompleted(null);
		}
	}
	
	/**
	 * Runs "get_user" through execute with an empty bundle and maps the reply's id, nick and
	 * avatar onto a ChannelUser. optString yields an empty string for any absent field. A null
	 * reply, from an HTTP status other than 200/201 or unparsable JSON, becomes result 69633.
	 */
	@Override
	public void getChannelUser(final List<String> cookie, Activity activity,
			JSONObject channelData, final GetChannelUserCallback callback) {

		Bundle extra = new Bundle();
		ExecuteCallback getChannelUserCallback = new ExecuteCallback() {
			@Override
			public void onCompleted(JSONObject data) {
				if (data == null) {
					ResultImpl channelUserResult = new ResultImpl(69633, "network error");
					callback.onReceive(channelUserResult, null);
				} else {
					ChannelUser channelUser = new ChannelUser();
					channelUser.channelUserKey = data.optString("id");
					channelUser.nickname = data.optString("nick");
					channelUser.profileImageUrl = data.optString("avatar");
					
					ResultImpl channelUserResult = new ResultImpl(0, "success");
					callback.onReceive(channelUserResult, channelUser);
				}
			}
		};
		execute(cookie, activity, "get_user", extra, channelData, getChannelUserCallback);
	}

	
	/*
	 * 해당 채널 User들의 상세정보를 얻는다.
	 * @see net.zalvovan.m.channel.Channel#getChannelUsers(java.util.List, java.lang.String, net.zalvovan.m.channel.callback.GetChannelUserListCallback)
	 */
	@Override
	public void getChannelUsers(final List<String> cookie,
			String channelUserKeys, final GetChannelUserListCallback callback) {
		// A null key list fails at once with 86017, without any network call.
		if (channelUserKeys == null) {
			ResultImpl result = new ResultImpl(86017, "channelUserKeys is null");
			callback.onReceive(result, null);
			return;
		}
		
		final ChannelUserList userList = new ChannelUserList();
		
		String newChannelUserKeys = null;
		// Splits on commas and serves each key from the cache when it has a non-empty cn; the rest
		// are joined for one server request. Example: keys "a,b,c" with only b cached puts b into
		// userList and requests "a,c".
		String[] keys = channelUserKeys.split(",");
		for (String channelUserKey : keys) {
			String cn = channelUser.get(channelUserKey);
			if (cn == null || cn.length() == 0) { // 요청해야할 channelUserKey
				// The first missing key starts the string, and later ones are prefixed with a
				// comma, so the list never has a leading comma.
				if (newChannelUserKeys == null) {
					newChannelUserKeys = new String();
				} else {
					newChannelUserKeys += ",";
				}
				newChannelUserKeys += channelUserKey;
			} else { // cache에 데이터가 있어서 응답을 줄수있다.
				ChannelUser user = new ChannelUser();
				user.channelUserKey = channelUserKey;
				user.cn = cn;
				userList.infos.add(user);
			}
		}

		// When every key is cached, the callback fires synchronously with code 0.
		if (newChannelUserKeys == null) { // 전부 응답을 줄수있다.
			ResultImpl result = new ResultImpl(0, "success");
			callback.onReceive(result, userList);
		} else { // 전부 응답을 줄수있는것이 아니라 서버에 요청해야함
			SignCallback dukeCallback = new SignCallback() {
				@Override
				public void onReceive(int errorCode, String json) {
					// On status 200, addJSON adds the server's users to the list that already
					// holds the cached ones. The whole list is then written back into the cache.
					// An entry stored with an empty cn still counts as missing on the next call,
					// so it will be requested again.
					if (200 == errorCode) {
						userList.addJSON(json);
						
						for (ChannelUser user : userList.infos) {
							channelUser.put(user.channelUserKey, user.cn);
						}
						
						ResultImpl result = new ResultImpl(0, "success");
						callback.onReceive(result, userList);
						
					} else {
						// Any other status fails the whole request with 69633 and the status as
						// its message, and the cached entries gathered above are dropped.
						ResultImpl result = new ResultImpl(69633, Integer.toString(errorCode));
						callback.onReceive(result, null);
						return;
					}
				}
			};
			
			// 해당 채널 user들의 상세정보를 얻는다.
			getChannelUsers(profileUrl, cookie, "360", newChannelUserKeys, dukeCallback);
		}
	}

	/*
	 * 채널 코드와 유저 키값을 이용해 서버에 요청을 날린다.
	 */
	public void getChannelUsers(String profileUrl, List<String> cookie, String channelCode, String channelUserKeys, SignCallback callback) {
		String url = String.format("%s/v2-1/users", profileUrl);
		final net.zalvovan.m.platform.sign.network.NetworkEnvironment env = new net.zalvovan.m.platform.sign.network.NetworkEnvironment(url, "GET");
		
		final SignThread dukeThread = new SignThread(env, null, callback, isLogging);
		dukeThread.addHeader("Accept", "application/json");
		dukeThread.addCookie("Cookie", cookie);

		Map<String, String> strParam = new HashMap<String, String>();
		strParam.put("channelCode", channelCode);
		strParam.put("channelUserKey", channelUserKeys);
		
		dukeThread.start(strParam);
	}
	
	@Override
	public void getChannelBuddies(final List<String> cookie, final Activity activity,  final JSONObject channelData, final GetChannelBuddyListCallback callback) {
		// One list collects every page, and the caller receives it only once, after the last page.
		final ChannelBuddyList channelBuddyList = new ChannelBuddyList();
		// Paging restarts at index 1, and the callback below advances this shared field.
		start = 1;
		int count = 20;
		
		Bundle extra = new Bundle();
		extra.putString("start", Integer.toString(start));
		extra.putString("count", Integer.toString(count));
		
		getChannelBuddyListCallback = new ExecuteCallback() {
			@Override 
			public void onCompleted(JSONObject data) {
				// Null arrives when execute or addCn gave up, for example on a failed SDK call or
				// a reply that rebuilt to an empty object. It becomes 65537.
				if (data == null) {
					ResultImpl channelBuddyListResult = new ResultImpl(65537, "unknown error");
					callback.onReceive(channelBuddyListResult, null);
					return;
				}
				
				try {
					// getInt and getString throw when errno or errmsg is missing; that throw lands
					// in the catch below and becomes 65538.
					int errno = data.getInt("errno");
					String errmsg = data.getString("errmsg");
					if (errno != 0) {
						ResultImpl channelBuddyListResult = new ResultImpl(65538, errmsg);
						callback.onReceive(channelBuddyListResult, null);
						return;
					}
					
					// optJSONArray returns null when "data" is absent or is not an array. That
					// case ends paging successfully with whatever has been collected.
					JSONArray jsonArray = data.optJSONArray("data");
					
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							ChannelBuddy channelBuddy = new ChannelBuddy();
							// The "cn" field exists only because addCn inserted it from the cache
							// or the profile server; the SDK reply itself is read without it.
							channelBuddy.cn = obj.optString("cn");
							channelBuddy.channelUserKey = obj.optString("id");
							channelBuddy.nickname = obj.optString("nick");
							channelBuddy.mobileNumber = obj.optString("phone");
							channelBuddy.profileImageUrl = obj.optString("avatar");
							
							channelBuddyList.playedList.add(channelBuddy);
						}
						
						// A page shorter than 20 is treated as the last one. Example: pages of 20,
						// 20 and 7 are requested at start 1, 21 and 41, and the caller then
						// receives 47 buddies. A final page of exactly 20 costs one more request,
						// which returns fewer and ends the loop.
						int count = 20;
						
						// count보다 결과가 작다면 다음 페이지가 없다.
						if (count > jsonArray.length()) {
							ResultImpl channelBuddyListResult = new ResultImpl(0, errmsg);
							callback.onReceive(channelBuddyListResult, channelBuddyList);
							return;
						}
						
						start += count;
						Bundle extra = new Bundle();
						extra.putString("start", Integer.toString(start));
						extra.putString("count", Integer.toString(count));
						// Re-enters execute with the same channelData, so the access token is
						// reapplied to the new bundle.
						execute(cookie, activity, "get_buddy_list", extra, channelData, getChannelBuddyListCallback);
					} else {
						ResultImpl channelBuddyListResult = new ResultImpl(0, errmsg);
						callback.onReceive(channelBuddyListResult, channelBuddyList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ResultImpl channelBuddyListResult = new ResultImpl(65538, e.getMessage());
					callback.onReceive(channelBuddyListResult, null);
					return;
				}
			}
		};
		
		execute(cookie, activity, "get_buddy_list", extra, channelData, getChannelBuddyListCallback);
	}
	
	//--------------------------------------------------------------------------------------------------
	/**
	 * 현재 사용자 정보 가져오기
	 */
	private void getUser(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// The token goes into the query string of a POST to {openApiUrl}/user/me.json with a fixed
		// field list, using 15-second connect and read timeouts. Status 200 or 201 with parsable
		// JSON is passed on as it is; anything else gives null. This reply does not pass through
		// addCn.
		final String accessToken = extra.getString("access_token");
		
		String url = openApiUrl(activity) + "/user/me.json?access_token=" + accessToken + "&fields=id,name,avatar,sex,area,nick";
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "POST");
		networkEnv.connectionTimeout = 15000;
		networkEnv.soTimeout = 15000;

		Qihoo360Thread qihooThread = new Qihoo360Thread(networkEnv, null, new Qihoo360Callback() {
			@Override 
			public void onReceive(int code, String response) {
				if (isLogging) {
					System.out.println("errorCode : " + code);
				    System.out.println("responseData : " + response);
				}
				if (200 != code && 201 != code) {
					listener.onCompleted(null);
				} else {
					try {
						JSONObject responseJson = new JSONObject(response);
						listener.onCompleted(responseJson);
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onCompleted(null);
					}
				}
			}
		});
		qihooThread.start();
	}

	/**
	 * Reads the address from the application's meta-data. Bundle.getString with a default covers a
	 * missing key, and the catch covers a missing package or a null metaData bundle. Both fall
	 * back to OPENAPI_URL.
	 */
	private static String openApiUrl(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(OPENAPI_URL_META_DATA, OPENAPI_URL);
		} catch (Exception e) {
			return OPENAPI_URL;
		}
	}

	/**
	 * 프로필 화면
	 */
	private void showUserProfile(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Unlike the other helpers, this one goes through matrixInvokeActivity, which uses
		// Matrix.invokeActivity instead of Matrix.execute.
		String appKey = Matrix.getAppKey(activity);
		String accessToken = extra.getString("access_token");
		
		// 화면이 Landscape이면 true, Portrait이면 false
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		boolean orientation = false;
		// Display rotation of 90 or 270 degrees sets screen_orientation to true, and 0 or 180
		// leaves it false.
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			orientation = true;
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 39);
		intent.putExtra("app_key", appKey);
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("access_token", accessToken);
		
		matrixInvokeActivity(cookie, activity, intent, listener);
	}

	/**
	 * 같은 게임을 플레이하는 친구들 목록
	 */
	private void getGameFriends(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Paging values travel as strings. Absent ones default to "1" and "20", the same values
		// getChannelBuddies sends explicitly.
		String appKey = Matrix.getAppKey(activity);
		String start = extra.getString("start");	// (선택) 응답 리스트의 시작 index. 기본값:1
		String count = extra.getString("count");	// (선택) 응답 리스트의 친구 수. 기본값:20
		String accessToken = extra.getString("access_token");
		
		// (선택) 응답 리스트의 시작 index. 기본값:1
		if (start == null) {
			start = "1";
		}
		// (선택) 응답 리스트의 친구 수. 기본값:20
		if (count == null) {
			count = "20";
		}
		Intent intent = new Intent();
		intent.putExtra("function_code", 16);
		intent.putExtra("app_key", appKey);
		intent.putExtra("start", start);
		intent.putExtra("count", count);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * 친구 초청
	 */
	private void inviteFriendBatch(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// phones and sms are required; if either is missing, the listener gets null synchronously
		// and the SDK is not called. qid is added only when given.
		String appKey = Matrix.getAppKey(activity);
		String phones = extra.getString("phones");	// 초청할 친구의 핸드폰 번호
		String qid = extra.getString("qid");		// (선택) 초청할 친구의 360 ID
		String sms = extra.getString("sms");		// 초청 문자 내용
		String accessToken = extra.getString("access_token");
		
		// 화면이 Landscape이면 true, Portrait이면 false
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		boolean orientation = false;
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			orientation = true;
		}
		
		// 초청할 친구의 핸드폰 번호
		if (phones == null) {
			listener.onCompleted(null);
			return;
		}
		// 초청 문자 내용
		if (sms == null) {
			listener.onCompleted(null);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 19);
		intent.putExtra("app_key", appKey);
		intent.putExtra("phones", phones);
		if (qid != null) {
			// (선택) 초청할 친구의 360 ID
			intent.putExtra("qid", qid);
		}
		intent.putExtra("sms", sms);
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * 친구 추가하기
	 */
	private void addFriends(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Sends only the app key, orientation and token; no extras are read from the bundle
		// besides the token.
		String appKey = Matrix.getAppKey(activity);
		String accessToken = extra.getString("access_token");
		
		// 화면이 Landscape이면 true, Portrait이면 false
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		boolean orientation = false;
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			orientation = true;
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 15);
		intent.putExtra("app_key", appKey);
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * 점수 업로드
	 */
	private void uploadScore(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// score is required. A missing one completes with null before any SDK call. topnid falls
		// back to "0".
		String appKey = Matrix.getAppKey(activity);
		String score = extra.getString("score");		// 기록
		String topnid = extra.getString("topnid"); 		// (선택) 랭킹을 구분할 TOP ID
		String accessToken = extra.getString("access_token");
		
		// 기록
		if (score == null) {
			listener.onCompleted(null);
			return;
		}
		// (선택) 랭킹을 구분할 TOP ID. 기본값:0
		if (topnid == null) {
			topnid = "0";
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 20);
		intent.putExtra("app_key", appKey);
		intent.putExtra("score", score);
		intent.putExtra("topnid", topnid);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}
	
	/**
	 * 주소록 연락처 가져오기
	 */
	private void getContactContent(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Unlike getGameFriends, start and count get no defaults here; each is added only when the
		// caller supplied it.
		String appKey = Matrix.getAppKey(activity);
		String accessToken = extra.getString("access_token");
		String start = extra.getString("start"); // (선택) 응답 리스트의 시작 index
		String count = extra.getString("count"); // (선택) 응답 리스트의 친구 수

		// 화면이 Landscape이면 true, Portrait이면 false
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		boolean orientation = false;
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			orientation = true;
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 25);
		intent.putExtra("app_key", appKey);
		
		if (start != null) {
			// (선택) 응답 리스트의 시작 index
			intent.putExtra("start", start);
		}
		if (count != null) {
			// (선택) 응답 리스트의 친구 수
			intent.putExtra("count", count);
		}
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}
	
	/**
	 * 微博 공유하기
	 */
	private void sinaWeiboShare(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// weibo_content is required, and without it the listener gets null at once.
		String appKey = Matrix.getAppKey(activity);
		String weiboContent = extra.getString("weibo_content");
		String accessToken = extra.getString("access_token");
		
		if(weiboContent == null){
			listener.onCompleted(null);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 26);
		intent.putExtra("app_key", appKey);
		intent.putExtra("weibo_content", weiboContent);
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}
	
	/**
	 * 메시지 보내기
	 */
	private void sendMessage(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// content and qid are required and answered with null when missing, while a missing type
		// becomes "gift".
		String appKey = Matrix.getAppKey(activity);
		String content = extra.getString("content"); // 메시지 내용
		String qid = extra.getString("qid"); // 수신자의 360 ID
		String accessToken = extra.getString("access_token");
		String type = extra.getString("type");

		// 화면이 Landscape이면 true, Portrait이면 false
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		boolean orientation = false;
		if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
			orientation = true;
		}

		if (content == null) {
			listener.onCompleted(null);
			return;
		}
		if (qid == null) {
			listener.onCompleted(null);
			return;
		}
		if (type == null) {
			type = "gift";
		}

		Intent intent = new Intent();
		intent.putExtra("function_code", 32);
		intent.putExtra("app_key", appKey);
		intent.putExtra("content", content);
		intent.putExtra("qid", qid);
		intent.putExtra("type", type);
		intent.putExtra("screen_orientation", orientation);
		intent.putExtra("access_token", accessToken);

		matrixExecute(cookie, activity, intent, listener);
	}

	/**
	 * 친구 스코어 리스트 가져오기
	 */
	private void getRankFriends(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Applies the same paging defaults as getGameFriends. topnid and orderby are forwarded
		// only when present.
		String appKey = Matrix.getAppKey(activity);
		String start = extra.getString("start"); // (선택) 응답 리스트의 시작 index. 기본값:1
		String count = extra.getString("count"); // (선택) 응답 리스트의 친구 수. 기본값:20
		String topnid = extra.getString("topnid"); // (선택) 랭킹을 구분할 TOP ID
		String orderby = extra.getString("orderby"); // (선택) 응답 리스트의 순서
		String accessToken = extra.getString("access_token");

		// (선택) 응답 리스트의 시작 index. 기본값:1
		if (start == null) {
			start = "1";
		}
		// (선택) 응답 리스트의 친구 수. 기본값:20
		if (count == null) {
			count = "20";
		}
		
		Intent intent = new Intent();
		intent.putExtra("function_code", 21);
		intent.putExtra("app_key", appKey);
		intent.putExtra("start", start);
		intent.putExtra("count", count);
		if (topnid != null) {
			intent.putExtra("topnid", topnid);
		}
		if (orderby != null) {
			intent.putExtra("orderby", orderby);
		}
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}
	
	/**
	 * 스코어 리스트 가져오기
	 */
	private void getRank(final List<String> cookie, Activity activity, Bundle extra, final ExecuteCallback listener) {
		// Sends no paging values; only the optional topnid and orderby are forwarded with the key
		// and token.
		String appKey = Matrix.getAppKey(activity);
		String topnid = extra.getString("topnid"); // (선택) 랭킹을 구분할 TOP ID
		String orderby = extra.getString("orderby"); // (선택) 응답 리스트의 순서
		String accessToken = extra.getString("access_token");

		Intent intent = new Intent();
		intent.putExtra("function_code", 22);
		intent.putExtra("app_key", appKey);
		if (topnid != null) {
			intent.putExtra("topnid", topnid);
		}
		if (orderby != null) {
			intent.putExtra("orderby", orderby);
		}
		intent.putExtra("access_token", accessToken);
		
		matrixExecute(cookie, activity, intent, listener);
	}
	
	//----------------------------------------------------------------------------------------------
	/**
	 * Matrix Dispatcher를 호출
	 * 
	 * @param intent Intent
	 * @param listener ExecuteCallback 콜백
	 */
	private void matrixExecute(final List<String> cookie, Activity activity, Intent intent, final ExecuteCallback listener) {
		// The SDK returns its reply as a string, and addCn turns it into the JSONObject the
		// listener receives. The cookie list is passed along so that addCn can query the profile
		// server for any unknown ids.
		Matrix.execute(activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (isLogging) {
					System.out.println("360 data : " + data);
				}
				
				addCn(cookie, data, listener);
			}
		});
	}
	
	/**
	 * Matrix Dispatcher의 Activity를 호출
	 * 
	 * @param intent Intent
	 * @param listener ExecuteCallback 콜백
	 */
	private void matrixInvokeActivity(final List<String> cookie, Activity activity, Intent intent, final ExecuteCallback listener) {
		// Same reply handling as matrixExecute, but the request goes through
		// Matrix.invokeActivity.
		Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				if (isLogging) {
					System.out.println("360 data : " + data);
				}
				
				addCn(cookie, data, listener);
			}
		});
	}
	
	/*
	 * 유저의 channelUserKey에 해당하는 cn값을 응답으로 부터 추출하여 추가시킨다.
	 */
	private void addCn(final List<String> cookie, String data, final ExecuteCallback listener) {
		// A null SDK reply completes with null. Otherwise, ids missing from the cache are first
		// resolved through getChannelUsers, and the reply is then rebuilt with cn fields by
		// getJSONObjectAddCn.
		if (data == null) {
			listener.onCompleted(null);
			return;
		}
		
		try {
			final List<String> channelUserKeyList = new ArrayList<String>();
			final JSONObject jsonObj = new JSONObject(data);
			getChannelUserKeyList(jsonObj, channelUserKeyList);
			
			// When every id is already cached, the reply is rebuilt and returned synchronously.
			if (channelUserKeyList.size() == 0) { // 요청해야할 channelUserKey가 없다.
				JSONObject jsonObject = new JSONObject();
				getJSONObjectAddCn(jsonObj, jsonObject);
				// An empty rebuilt object is reported as null, so a reply of "{}" looks the same
				// to the listener as a failure.
				if (jsonObject.length() == 0) {
					jsonObject = null;
				}
				listener.onCompleted(jsonObject);
			} else {
				String channelUserKeys = null;
				// Empty keys are skipped. If every collected key was empty, channelUserKeys stays
				// null, getChannelUsers answers 86017, and the listener receives null.
				for (String key : channelUserKeyList) {
					if (key.length() != 0) {
						if (channelUserKeys == null) {
							channelUserKeys = new String();
						} else {
							channelUserKeys += ",";
						}
						
						channelUserKeys += key;
					}
				}

				GetChannelUserListCallback callback = new GetChannelUserListCallback() {
					@Override
					public void onReceive(Result result,
							ChannelUserList channelUserList) {
						JSONObject jsonObject = new JSONObject();

						// On failure nothing is copied, so the empty object below turns into null.
						if (result.isSuccess()) {
							for (ChannelUser channelUser : channelUserList.infos) {
								ChannelImpl.this.channelUser.put(channelUser.channelUserKey,channelUser.cn);
							}

							getJSONObjectAddCn(jsonObj, jsonObject);
						}

						if (jsonObject.length() == 0) {
							jsonObject = null;
						}

						listener.onCompleted(jsonObject);
					}
				};

				getChannelUsers(cookie, channelUserKeys, callback);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onCompleted(null);
		}
	}
	
	/*
	 * json을 검색하여 id,qid에 해당하는 key를 찾는다. 
	 */
	private List<String> getChannelUserKeyList(JSONObject jsonObj, List<String> channelUserKeyList) {
		// Walks the object recursively. It collects every id or qid value that is a String,
		// Integer or Long and is not yet a cache key; other value types are skipped without
		// descending. The same id found twice is added twice. An array element that is not an
		// object throws, and the catch ends the walk of that object, while its parent keeps going.
		Iterator<?> keys = jsonObj.keys();
		try {
			while( keys.hasNext() ) {
				String key = (String)keys.next();
				if (isUserKey(key)) { // id or qid일 경우
					String channelUserKey = null;
					if (jsonObj.get(key) instanceof String) {
						channelUserKey = jsonObj.getString(key);
					} else if (jsonObj.get(key) instanceof Integer) {
						channelUserKey = Integer.toString(jsonObj.getInt(key));
					} else if (jsonObj.get(key) instanceof Long) {
						channelUserKey = Long.toString(jsonObj.getLong(key));
					} else {
						continue;
					}
					
					// containsKey is used here, so a key cached with an empty cn is not requested
					// again from this path.
					if (!channelUser.containsKey(channelUserKey)) {
						channelUserKeyList.add(channelUserKey);
					}
				} else {
					if (jsonObj.get(key) instanceof JSONArray) {
						JSONArray jsonArray = jsonObj.getJSONArray(key);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							getChannelUserKeyList(obj, channelUserKeyList);
						}
					} else if (jsonObj.get(key) instanceof JSONObject) {
						JSONObject obj = jsonObj.getJSONObject(key);
						getChannelUserKeyList(obj, channelUserKeyList);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return channelUserKeyList;
	}
	
	/*
	 * cn을 넣은 JSONObject 반환
	 */
	private JSONObject getJSONObjectAddCn(JSONObject jsonObj, JSONObject out) {
		// Copies jsonObj into out, turning numeric id/qid values into strings and adding a "cn"
		// sibling when the cache holds a non-empty cn. Example: {"data":[{"id":123,"nick":"x"}]}
		// with cache 123→"c9" gives {"data":[{"id":"123","cn":"c9","nick":"x"}]}. The copy is
		// written into out, which is what callers read, and the method returns its input. An
		// object holding both id and qid keeps the "cn" of whichever key is visited last.
		Iterator<?> keys = jsonObj.keys();
		try {
			while( keys.hasNext() ) {
				String key = (String)keys.next();
				if (isUserKey(key)) { // id or qid일 경우
					String channelUserKey = null;
					if (jsonObj.get(key) instanceof String) {
						channelUserKey = jsonObj.getString(key);
					} else if (jsonObj.get(key) instanceof Integer) {
						channelUserKey = Integer.toString(jsonObj.getInt(key));
					} else if (jsonObj.get(key) instanceof Long) {
						channelUserKey = Long.toString(jsonObj.getLong(key));
					} else {
						out.put(key, jsonObj.get(key));
						continue;
					}
					
					out.put(key, channelUserKey);
					
					String cn = channelUser.get(channelUserKey);
					if (cn != null && cn.length() != 0) {
						out.put("cn", cn);
					}
				} else {
					if (jsonObj.get(key) instanceof JSONArray) {
						JSONArray jsonArray = jsonObj.getJSONArray(key);
						JSONArray outArray = new JSONArray();
						// The empty output array is attached before it is filled. If an element
						// throws, the objects copied so far remain in out and the rest are lost.
						out.put(key, outArray);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject outChild = new JSONObject();
							outArray.put(outChild);
							JSONObject child = jsonArray.getJSONObject(i);
							getJSONObjectAddCn(child, outChild);
						}
					} else if (jsonObj.get(key) instanceof JSONObject) {
						JSONObject outChild = new JSONObject();
						out.put(key, outChild);
						JSONObject child = jsonObj.getJSONObject(key);
						getJSONObjectAddCn(child, outChild);
					} else {
						out.put(key, jsonObj.get(key));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jsonObj;
	}
	
	/**
	 * json에서 id, qid key를 찾아내기 위해 사용한다.
	 */
	private boolean isUserKey(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		
		return (name.equals("id") || name.equals("qid"));
	}
	

}
