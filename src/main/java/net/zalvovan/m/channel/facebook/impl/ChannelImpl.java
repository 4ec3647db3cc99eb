/*
 * Implements a Channel on top of the Facebook SDK. initialize loads or downloads a GMC2 settings
 * map to get the profile server URL. execute opens request or feed web dialogs, and getChannelUser
 * and getChannelBuddies run FQL queries against the active Facebook session. Friend uids are then
 * resolved to cn values through the profile server in batches of at most 99 keys, and the resolved
 * pairs are cached in a map shared by getChannelUsers and getChannelBuddies. Lookups need
 * initialize to have run first, since it creates that map and sets profileUrl; every result is
 * delivered through the caller's callback.
 */
package net.zalvovan.m.channel.facebook.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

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
import net.zalvovan.m.platform.sign.network.NetworkEnvironment;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.platform.sign.network.SignThread;
import net.zalvovan.m.sign.facebook.impl.result.ResultImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelImpl extends Channel {

    final static String VERSION = "1.0.1_r1";
    /**
     * Key in the GMC2 map whose value is the profile server base URL.
     */
    final static String URL_PROFILE = "profile_url";

	String gameCode = null;
	/**
	 * When true, buddy lookups print list sizes and raw Facebook rows to standard output, and the
	 * flag is passed on to SignThread.
	 */
	boolean isLogging = false;
	SettingConfig settingConfig = null;

	/**
	 * Base URL for the /v2-1/users request; set from GMC2 in initialize and cleared by destroy.
	 */
	private String profileUrl = null;

	/**
	 * Cache of channelUserKey (Facebook uid) to cn, filled by successful server lookups; created
	 * empty on each initialize and left untouched by destroy.
	 */
	private Map<String/* channelUserKey */, String/* cn */> channelUser = null;

	@Override
	public String getVersion() {
		return VERSION;
	}

	@Override
	public void initialize(Activity activity, SettingConfig config, String gameCode, boolean isLogging, final InitializeCallback callback) {
		// Completes initialization after a GMC2 download: a successful download that still lacks
		// profile_url is reported as code 65538, otherwise the downloader's own result is passed
		// through.
		OnGetGMC2Listener listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> map) {
				if (result.isSuccess()) {
					profileUrl = map.get(URL_PROFILE);
					if (profileUrl == null) {
						result = new ResultImpl(65538, "profile url is null");
						callback.onInitialized(result);
					} else {
						callback.onInitialized(result);
					}
				} else {
					callback.onInitialized(result);
				}
			}
		};

		this.isLogging = isLogging;
		this.settingConfig = config;
		this.gameCode = gameCode;

		// A new map on each initialize, so cn values cached before a re-initialize are dropped.
		channelUser = new HashMap<String, String>();

		/*
		 * GMC2 파일 체크 및 다운로드
		 */
		Map<String, String> gmc2 = DataManager.loadGMC2(config, activity);
		// The locally stored GMC2 map is used only when it holds profile_url; an absent or empty
		// map, or one without that key, triggers a download, and the callback then arrives through
		// listener.
		if (gmc2 == null || gmc2.size() == 0) {
			// 초기화 시작
			GMC2Controller gmc2Controller = new GMC2Controller();
			gmc2Controller.getGMC2(activity, config, listener);
		} else {
			profileUrl = gmc2.get(URL_PROFILE);
			if (profileUrl == null) {
				// 초기화 시작
				GMC2Controller gmc2Controller = new GMC2Controller();
				gmc2Controller.getGMC2(activity, config, listener);
			} else {
				// The stored settings suffice, so the callback runs synchronously with code 0.
				Result r = new ResultImpl(0, "initialize success");
				callback.onInitialized(r);
			}
		}
	}

	@Override
	public void destroy(Context context) {
		this.gameCode = null;
		this.isLogging = false;
		this.settingConfig = null;
		this.profileUrl = null;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

	@Override
	public void execute(List<String> cookie, Activity activity, String functionCode, Bundle parameter, JSONObject channelData, final ExecuteCallback listener) {
		// A null parameter bundle, a missing or closed session, or an unknown function code each
		// complete with null instead of a JSON result.
		if (parameter == null) {
			listener.onCompleted(null);
			return;
		}

		Session session = Session.getActiveSession();
		if (session == null || session.isOpened() == false) {
			listener.onCompleted(null);
			return;
		}

		// Function codes match case-insensitively; send_message opens the app request dialog with
		// the caller's bundle as its parameters.
		if (functionCode.equalsIgnoreCase("send_message")) {
			/*
			 * 초대하기
			 */

			WebDialog dialog = new WebDialog.RequestsDialogBuilder(activity, session, parameter).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					JSONObject root = new JSONObject();

					try {
						// A cancel error gives response false with "Request cancelled" and any
						// other error gives "Network Error"; without an error, a returned request
						// id means "Request sent", while a missing id still reports response true
						// with "Request cancelled".
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								root.put("response", false);
								root.put("message", "Request cancelled");
							} else {
								root.put("response", false);
								root.put("message", "Network Error");
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								root.put("response", true);
								root.put("message", "Request sent");
							} else {
								root.put("response", true);
								root.put("message", "Request cancelled");
							}
						}
						listener.onCompleted(root);
					} catch (JSONException e) {
						// If building the JSON fails the listener gets null, so callers must
						// handle a null result from every branch.
						e.printStackTrace();
						listener.onCompleted(null);
					}
				}
			}).build();

			dialog.show();
		} else if (functionCode.equalsIgnoreCase("share_sns")) {
			/*
			 * 피드 올리기
			 */

			WebDialog dialog = new WebDialog.FeedDialogBuilder(activity, session, parameter).setOnCompleteListener(new WebDialog.OnCompleteListener() {
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					JSONObject root = new JSONObject();

					try {
						// The result is built the same way as in the send_message dialog, from the post id.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								root.put("response", false);
								root.put("message", "Request cancelled");
							} else {
								root.put("response", false);
								root.put("message", "Network Error");
							}
						} else {
							final String postId = values.getString("post_id");
							if (postId != null) {
								root.put("response", true);
								root.put("message", "Request sent");
							} else {
								root.put("response", true);
								root.put("message", "Request cancelled");
							}
						}
						listener.onCompleted(root);
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onCompleted(null);
					}
				}
			}).build();

			dialog.show();
		} else {
			listener.onCompleted(null);
		}
	}

	@Override
	public void getChannelUser(List<String> cookie, Activity activity, JSONObject channelData, final GetChannelUserCallback listener) {
		Session session = Session.getActiveSession();
		if (session == null || session.isOpened() == false) {
			Result r = new ResultImpl(65539, "facebook session is not opened");
			listener.onReceive(r, null);
			return;
		}

		// Asks only for the signed-in user's own uid, name and square picture; it is sent as the q
		// parameter of a GET to /fql.
		String fqlQuery = "SELECT uid, name, pic_square " + "FROM user " + "WHERE uid = me()";

		Bundle params = new Bundle();
		params.putString("q", fqlQuery);

		final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error == null) {
					GraphObject go = response.getGraphObject();
					JSONObject jso = go.getInnerJSONObject();
					try {
						JSONArray jsonArray = jso.getJSONArray("data");
						// An empty data array is reported as code 65538; otherwise only the first
						// row is read, and a missing field lands in the JSONException branch.
						if (jsonArray.length() <= 0) {
							Result r = new ResultImpl(65538, "facebook data is null");
							listener.onReceive(r, null);
							return;
						}

						ChannelUser user = new ChannelUser();
						JSONObject item = jsonArray.getJSONObject(0);
						user.channelUserKey = item.getString("uid");
						user.nickname = item.getString("name");
						user.profileImageUrl = item.getString("pic_square");

						Result r = new ResultImpl(0, "success");
						listener.onReceive(r, user);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						Result r = new ResultImpl(65538, e.getMessage());
						listener.onReceive(r, null);
						return;
					}
				} else {
					Result r = new ResultImpl(65538, error.getErrorMessage());
					listener.onReceive(r, null);
					return;
				}
			}
		});

		// The request is started on the UI thread through executeBatchAsync, so this method
		// returns before the listener is called.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request.executeBatchAsync(request);
			}
		});
	}

	@Override
	public void getChannelUsers(List<String> cookie, final String channelUserKeys, final GetChannelUserListCallback listener) {
		// Collects, comma-separated, only the keys that have no cached non-empty cn.
		String tmpKey = null;
		if (channelUserKeys == null) {
			Result r = new ResultImpl(86017, "channelUserKeys is null");
			listener.onReceive(r, null);
			return;
		}

		final ChannelUserList userList = new ChannelUserList();

		// Example: keys "a,b,c" with only b cached add b to userList at once and leave tmpKey as
		// "a,c" for the server.
		String[] tmpList = channelUserKeys.split(",");
		for (final String chanelUserKey : tmpList) {
			// 먼저 저장된 데이터가 있는지 검색한다.
			final String cn = channelUser.get(chanelUserKey);
			if (cn == null || cn.length() == 0) {
				if (tmpKey == null) {
					tmpKey = new String();
				} else {
					tmpKey += ",";
				}

				tmpKey += chanelUserKey;
			} else {
				ChannelUser u = new ChannelUser();
				u.channelUserKey = chanelUserKey;
				u.cn = cn;

				userList.infos.add(u);
			}
		}

		// Every key was cached, so the listener is answered synchronously without a network call.
		if (tmpKey == null) {
			Result r = new ResultImpl(0, "success");
			listener.onReceive(r, userList);
			return;
		}

		SignCallback callback = new SignCallback() {
			@Override
			public void onReceive(int result, String json) {
				if (200 == result) {
					// Server users are appended after the cached ones, and every entry, cached
					// ones included, is written back to the shared map.
					userList.addJSON(json);
					for (ChannelUser success : userList.infos) {
						channelUser.put(success.channelUserKey, success.cn);
					}

					Result r = new ResultImpl(0, "success");
					listener.onReceive(r, userList);
				} else {
					// Any status other than 200 becomes code 69633 with the status as message, and
					// the cached part of the list is not returned.
					Result r = new ResultImpl(69633, Integer.toString(result));
					listener.onReceive(r, null);
				}
			}
		};

		// The channel code sent is always the fixed string "1".
		getChannelUsers(profileUrl, cookie, "1", tmpKey, callback);
	}

	@Override
	public void getChannelBuddies(List<String> cookie, Activity activity, JSONObject channelData, final GetChannelBuddyListCallback listener) {
		final ChannelBuddyList channelBuddyList = new ChannelBuddyList();
		// Runs once the batched uid lookups finish: on success it copies cached non-empty cn
		// values onto played and unplayed buddies from the shared map, and buddies without one
		// keep their cn unchanged.
		GetChannelUserListCallback channelUserListCallback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(Result result, ChannelUserList channelUserList) {
				if (isLogging) {
					System.out.println("buddy played size : " + channelBuddyList.playedList.size());
					System.out.println("buddy unplayed size : " + channelBuddyList.unplayedList.size());
				}

				if (result.isSuccess()) {
					for (ChannelBuddy buddy : channelBuddyList.playedList) {
						String cn = ChannelImpl.this.channelUser.get(buddy.channelUserKey);
						if (cn != null && cn.length() != 0) {
							buddy.cn = cn;
						}
					}

					for (ChannelBuddy buddy : channelBuddyList.unplayedList) {
						String cn = ChannelImpl.this.channelUser.get(buddy.channelUserKey);
						if (cn != null && cn.length() != 0) {
							buddy.cn = cn;
						}
					}

					listener.onReceive(result, channelBuddyList);
				} else {
					listener.onReceive(result, null);
				}
			}
		};

		Session session = Session.getActiveSession();
		if (session == null || session.isOpened() == false) {
			Result r = new ResultImpl(65539, "facebook session is not opened");
			listener.onReceive(r, null);
			return;
		}

		// Returns the current user's friends with is_app_user, which sorts each friend into the
		// played or unplayed list.
		String fqlQuery = "SELECT uid, name, pic_square, is_app_user FROM user WHERE uid IN ( SELECT uid2 FROM friend WHERE uid1 = me() )";

		Bundle params = new Bundle();
		params.putString("q", fqlQuery);

		final Request request = new Request(session, "/fql", params, HttpMethod.GET, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();

				if (error == null) {
					GraphObject go = response.getGraphObject();
					JSONObject jso = go.getInnerJSONObject();
					try {
						JSONArray jsonArray = jso.getJSONArray("data");

						List<String> channelUserKeys = new ArrayList<String>();

						if (isLogging) {
							System.out.println("facebook user size : " + jsonArray.length());
						}

						// Every friend's uid is collected whatever its play state, so both lists
						// take part in cn resolution.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);

							ChannelBuddy buddy = new ChannelBuddy();
							buddy.channelUserKey = item.getString("uid");
							buddy.nickname = item.getString("name");
							buddy.profileImageUrl = item.getString("pic_square");
							boolean isGamePlayed = item.getBoolean("is_app_user");

							if (isLogging) {
								System.out.println("facebook user : " + item.toString());
							}

							/*
							 * 플레이 및 미플레이 리스트에 저장
							 */
							if (isGamePlayed) {
								channelBuddyList.playedList.add(buddy);
							} else {
								channelBuddyList.unplayedList.add(buddy);
							}

							channelUserKeys.add(buddy.channelUserKey);
						}

						// Control continues asynchronously: getChannelUserList ends by calling
						// channelUserListCallback, which answers listener.
						getChannelUserList(cookie, channelUserKeys, channelUserListCallback);
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						Result r = new ResultImpl(65538, e.getMessage());
						listener.onReceive(r, null);
						return;
					}
				} else {
					Result r = new ResultImpl(65538, error.getErrorMessage());
					listener.onReceive(r, null);
					return;
				}
			}
		});

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Sends GET {profileUrl}/v2-1/users with the cookie list and a JSON Accept header; channelCode
	 * and the comma-joined keys go in the parameter map, and callback receives the status and
	 * body.
	 */
	public void getChannelUsers(String profileUrl, List<String> cookie, String channelCode, String channelUserKeys, SignCallback callback) {
		String requestUrl = String.format("%s/v2-1/users", profileUrl);
		NetworkEnvironment environment = new NetworkEnvironment(requestUrl, "GET");

		SignThread stObject = new SignThread(environment, null, callback, isLogging);
		stObject.addHeader("Accept", "application/json");
		stObject.addCookie("Cookie", cookie);

		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("channelCode", channelCode);
		mapParams.put("channelUserKey", channelUserKeys);
		stObject.start(mapParams);
	}

	/**
	 * Batch-continuation callback held by the instance; each getChannelUserList call replaces it.
	 */
	private GetChannelUserListCallback userListCallback;

	/**
	 * Splits the keys into comma-joined batches of at most 99 and looks them up one at a time,
	 * each next batch starting only after the previous one succeeds. The queue is shared by the
	 * first batch built here and the callback that builds the rest, for example 250 keys give
	 * batches of 99, 99 and 52.
	 */
	private void getChannelUserList(final List<String> cookie, List<String> channelUserKeyList, final GetChannelUserListCallback channelUserListCallback) {
		final Queue<String> userKeyQueue = new LinkedBlockingQueue<String>();
		userKeyQueue.addAll(channelUserKeyList);

		int count = 0;
		String tmp = null;

		// 최대 99개씩 나누어 요청
		for (String key = userKeyQueue.poll(); key != null; key = userKeyQueue.poll()) {
			if (tmp == null) {
				tmp = new String();
			} else {
				tmp += ",";
			}

			tmp += key;

			count++;
			if (count >= 99) {
				break;
			}
		}

		// Handed to channelUserListCallback when the chain ends; the lookup results reach buddies
		// through the shared channelUser map that getChannelUsers fills.
		final ChannelUserList channelUserList = new ChannelUserList();

		userListCallback = new GetChannelUserListCallback() {
			@Override
			public void onReceive(Result result, ChannelUserList userList) {
				// On success the next batch is drained from the queue; an empty queue means all
				// batches are done.
				if (result.isSuccess()) {
					String tmp = null;
					int count = 0;
					for (String key = userKeyQueue.poll(); key != null; key = userKeyQueue.poll()) {
						if (tmp == null) {
							tmp = new String();
						} else {
							tmp += ",";
						}

						tmp += key;

						count++;
						if (count >= 99) {
							break;
						}
					}

					if (tmp != null) {
						// Passes this callback itself, so the chain repeats until the queue is
						// empty; any failed batch ends it with a null list.
						getChannelUsers(cookie, tmp, this);
						return;
					} else {
						channelUserListCallback.onReceive(result, channelUserList);
					}
				} else {
					channelUserListCallback.onReceive(result, null);
				}
			}
		};

		// No keys at all (no friends) leaves nothing to look up: the lists are complete as they are.
		if (tmp == null) {
			channelUserListCallback.onReceive(new ResultImpl(0, "success"), channelUserList);
			return;
		}

		// Only the first batch is requested here; the others follow from userListCallback.
		getChannelUsers(cookie, tmp, userListCallback);
	}
}
