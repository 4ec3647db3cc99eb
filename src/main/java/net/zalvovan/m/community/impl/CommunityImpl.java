/*
 * Implements the Community API as a client of remote profile, community, notification and
 * game-info services. initialize turns a map of settings constants into an Environment of service
 * URLs and sets up the cipher used for request and response bodies, and every other call depends
 * on that state. Each request method checks its arguments and, on bad input, records a code with
 * Error.setLastError and returns false; otherwise it hands a DukeCallback to NetworkManager and
 * returns true, and that callback later maps the HTTP status and body to a result code plus parsed
 * data for the caller's callback. Buddy, block and played-game lists are kept in a Cache that the
 * mutating calls invalidate, and multi-id lookups are sent as comma-joined batches of at most 99,
 * one after another. All network and settings work runs on one shared thread pool, which destroy
 * shuts down.
 */
package net.zalvovan.m.community.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityActivity;
import net.zalvovan.m.community.Error;
import net.zalvovan.m.community.callback.OnAccessCallback;
import net.zalvovan.m.community.callback.OnAddBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnAddBuddyCallback;
import net.zalvovan.m.community.callback.OnAddGroupCallback;
import net.zalvovan.m.community.callback.OnGetAllGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetBlockBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetBuddyNumCallback;
import net.zalvovan.m.community.callback.OnGetBuddyPlayedGameCallback;
import net.zalvovan.m.community.callback.OnGetDeletionBuddyListCallback;
import net.zalvovan.m.community.callback.OnGetFixedGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGameMasterListCallback;
import net.zalvovan.m.community.callback.OnGetGamePlayHistoryListCallback;
import net.zalvovan.m.community.callback.OnGetGroupListCallback;
import net.zalvovan.m.community.callback.OnGetGroupNewTalkNumCallback;
import net.zalvovan.m.community.callback.OnGetGroupProfileListCallback;
import net.zalvovan.m.community.callback.OnGetGroupTalkListCallback;
import net.zalvovan.m.community.callback.OnGetLastTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetMyLastReadTalkSeqCallback;
import net.zalvovan.m.community.callback.OnGetProfileCallback;
import net.zalvovan.m.community.callback.OnGetProfileListCallback;
import net.zalvovan.m.community.callback.OnGetPushActivateCallback;
import net.zalvovan.m.community.callback.OnGetRecentGamePlayHistoryCallback;
import net.zalvovan.m.community.callback.OnGetTalkGroupReadSeqListCallback;
import net.zalvovan.m.community.callback.OnGetUserCallback;
import net.zalvovan.m.community.callback.OnInitializeCallback;
import net.zalvovan.m.community.callback.OnInviteGroupCallback;
import net.zalvovan.m.community.callback.OnNotificationEventCallback;
import net.zalvovan.m.community.callback.OnRemoveBlockBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveBuddyCallback;
import net.zalvovan.m.community.callback.OnRemoveFixedGroupCallback;
import net.zalvovan.m.community.callback.OnRemoveGroupCallback;
import net.zalvovan.m.community.callback.OnSendGroupTalkCallback;
import net.zalvovan.m.community.callback.OnSetNicknameCallback;
import net.zalvovan.m.community.callback.OnSetPushActivateCallback;
import net.zalvovan.m.community.callback.OnUpdateProfileCallback;
import net.zalvovan.m.community.callback.OnWriteNotificationEventCallback;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.gamemaster.GameMasterList;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistory;
import net.zalvovan.m.community.data.gamemaster.GamePlayHistoryList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.community.data.profile.User;
import net.zalvovan.m.community.data.talk.ActivationList;
import net.zalvovan.m.community.data.talk.FixedGroupList;
import net.zalvovan.m.community.data.talk.GroupList;
import net.zalvovan.m.community.data.talk.NewTalkNumList;
import net.zalvovan.m.community.data.talk.Talk;
import net.zalvovan.m.community.data.talk.TalkGroupProfileList;
import net.zalvovan.m.community.data.talk.TalkGroupReadSeqList;
import net.zalvovan.m.community.data.talk.TalkList;
import net.zalvovan.m.community.impl.cache.Cache;
import net.zalvovan.m.community.impl.network.DukeCallback;
import net.zalvovan.m.community.impl.network.NetworkManager;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityImpl extends Community{

	/**
	 * Returned unchanged by getVersion.
	 */
	static final String VERSION = "1.0.4_r3";
	/**
	 * These keys serve two purposes: getEnvironment looks them up in the settings constants map,
	 * and setNickname reuses the same strings as Intent extra names, so CommunityActivity reads
	 * the URLs under the keys they were loaded with.
	 */
	public static final String URL_AGREEMENT = "agreement_url";
	public static final String URL_PROFILE = "profile_url";
	public static final String URL_COMMUNITY = "community_url";
	public static final String URL_NOTIFICATION = "notification_url";
	public static final String URL_GAME_INFO = "game_info_url";
	public static final String URL_SET_PROFILE = "set_profile_url";
	public static final String URL_SET_PROFILE_COMPLETE = "set_profile_complete_url";
	
	/**
	 * Intent extra names that carry the game code, the encrypted device key and the caller's
	 * cookies to CommunityActivity in setNickname.
	 */
	public static final String GAME_CODE = "game_code";
	public static final String ENCRYPTED_DEVICE_KEY = "encrypted_device_key";
	public static final String COOKIE = "cookie";
	
	/**
	 * Extra that tells CommunityActivity which screen to run. SET_NICKNAME is both that extra's
	 * value and the request code passed to startActivityForResult, and onActivityResult matches on
	 * it.
	 */
	public static final String CONTROLLER_TYPE = "controller_type";
	public static final int SET_NICKNAME = 20000;
	
	/**
	 * Stays null until an initialize path builds a complete Environment. The request methods read
	 * its URLs without a null check, so they need initialization to have finished first.
	 */
	private Environment environment = null;
	/**
	 * Set by both initialize overloads. access refuses to run while it is null, and the second
	 * writeNotificationEvent overload sends it with the request.
	 */
	private String gameCode = null;
	/**
	 * Device key encrypted with cipherOption during initialize. It is only sent to
	 * CommunityActivity when setNickname is called with agreement set.
	 */
	private String encryptedDeviceKey = null;
	private NetworkManager networkManager = null;
	/**
	 * Shared by NetworkManager and every GMC2Controller this class creates, so settings fetches
	 * and API requests compete for the same workers.
	 */
	private ThreadPoolExecutor threadPool = null;
	private ArrayBlockingQueue<Runnable> queue = null;
	/**
	 * Holds at most one pending nickname callback. A second setNickname before the activity
	 * returns replaces the first, and onActivityResult clears it after one delivery.
	 */
	private OnSetNicknameCallback setNicknameCallback = null;
	/**
	 * Memo of buddy, deletion, block and played-game lists. The getters fill it and the buddy and
	 * block mutations clear the affected entries.
	 */
	private Cache cache;
	/**
	 * Set by either initialize overload and also pushed into NetworkManager. The response
	 * callbacks read this field when they run, so they use whichever cipher is current at that
	 * moment.
	 */
	public CipherOption cipherOption;
	
	/**
	 * With a 100-slot bounded queue, the pool runs 2 core threads and queues further tasks. Only
	 * once 100 tasks are waiting does it add threads, up to 32. A task beyond that is rejected by
	 * the default handler. Extra threads that stay idle for 20 seconds exit.
	 */
	public CommunityImpl() {
		queue = new ArrayBlockingQueue<Runnable>(100);
		threadPool = new ThreadPoolExecutor(2, 32, 20L, TimeUnit.SECONDS, queue);
		// NetworkManager receives the pool here, so its requests run on these workers rather than
		// on the caller's thread.
		networkManager = new NetworkManager(threadPool);
		cache = new Cache();
	}

	/**
	 * Builds an Environment only if all seven URL keys are present in the constants map; otherwise
	 * it returns null. initialize treats a null result as "constants incomplete" and either
	 * fetches fresh constants or reports 5377.
	 */
	private Environment getEnvironment(SettingConfig config, String gameCode, boolean isLogging, Map<String, String> gmc2) {
		
		Environment environment = null;
		
		// Each lookup returns null on the first missing key. For example, a stored map that has
		// every URL except the notification URL yields null, which sends initialize back to the
		// server fetch.
		String agreementUrl = gmc2.get(URL_AGREEMENT);
		if (agreementUrl == null) {
			return null;
		}
		String profileUrl = gmc2.get(URL_PROFILE);
		if (profileUrl == null) {
			return null;
		}
		String communityUrl = gmc2.get(URL_COMMUNITY);
		if (communityUrl == null) {
			return null;
		}
		String notificationUrl = gmc2.get(URL_NOTIFICATION);
		if (notificationUrl == null) {
			return null;
		}
		String gameInfoUrl = gmc2.get(URL_GAME_INFO);
		if (gameInfoUrl == null) {
			return null;
		}
		String setProfileUrl = gmc2.get(URL_SET_PROFILE);
		if (setProfileUrl == null) {
			return null;
		}
		String setProfileCompleteUrl = gmc2.get(URL_SET_PROFILE_COMPLETE);
		if (setProfileCompleteUrl == null) {
			return null;
		}
		
		// The settings config, game code and logging flag are stored next to the URLs. The
		// callbacks later read isLogging to decide whether to print parse errors.
		environment = new Environment();
		environment.agreementUrl = agreementUrl;
		environment.profileUrl = profileUrl;
		environment.communityUrl = communityUrl;
		environment.notificationUrl = notificationUrl;
		environment.gameInfoUrl = gameInfoUrl;
		environment.setProfileUrl = setProfileUrl;
		environment.setProfileCompleteUrl = setProfileCompleteUrl;
		environment.config = config;
		environment.gameCode = gameCode;
		environment.isLogging = isLogging;
		
		return environment;
	}
	
	@Override
	public String getVersion() {
		return VERSION;
	}
	
	@Override
	public void initialize(final Activity activity, final SettingConfig config, final String gameCode, final boolean isLogging, final OnInitializeCallback callback) {
		
		// Second stage: turns the security constants into the cipher that NetworkManager and the
		// response decryption use, then encrypts the device key with it.
		final OnGetGMC2Listener securityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> constants) {
				if (result.isSuccess()) {
					
					// The mode and padding are fixed here; only the key and IV come from the
					// fetched constants.
					String type = "AES/CBC/PKCS7Padding";
					String iv = constants.get("iv");
					String key = constants.get("key");
					// Both values must be present. If either is missing, no cipher is installed
					// and the caller gets 5377.
					if (iv != null && key != null) {
						cipherOption = new CipherOption(type, key, iv);
						networkManager.setCipherOption(cipherOption);
						try {
							// The device key is derived from the activity and its MAC address,
							// then encrypted with the new cipher, so the cipher must be in place
							// before this call.
							encryptedDeviceKey = SimpleCrypto.encrypt(DeviceManager.generateDeviceKey(activity, DeviceManager.getMacAddress(activity)), cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
						callback.onReceive(0);
					} else {
						callback.onReceive(5377);
					}
				} else {
					callback.onReceive(5377);
				}
			}
		};
		
		// First stage, used when stored constants are absent or incomplete. It builds the
		// Environment from the server's constants and, if that succeeds, chains into the security
		// fetch.
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> constants) {
				if (result.isSuccess()) {
					// environment is assigned even when getEnvironment returns null, so a failed
					// fetch leaves it null.
					environment = getEnvironment(config, gameCode, isLogging, constants);
					if (environment != null) {
						
						// The security constants use a fixed name and version, but the locale and
						// zone come from the caller's config.
						SettingConfig securitySetting = new SettingConfig("security", config.locale, "1.0.0", config.zone);
						GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
						gmc2Controller.getGMC2(activity, securitySetting, securityGMC2Listener);
						
						
					} else {
						callback.onReceive(5377);
					}
				} else {
					callback.onReceive(5377);
				}
			}
		};
		
		// The logging flag and game code are set before any fetch starts, so they are already in
		// place when the listeners run.
		networkManager.setIsLogging(isLogging);
		this.gameCode = gameCode;
		
		// DataManager.loadGMC2 returns locally stored constants for this config. A null or empty
		// map means nothing is stored, so the main constants are fetched from the server.
		Map<String, String> gmc2 = DataManager.loadGMC2(config, activity);
		if (gmc2 == null || gmc2.size() == 0) {
			GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
			gmc2Controller.getGMC2(activity, config, getGMC2Listener);
		} else {
			// Stored constants that lack any URL key are treated like no constants and trigger a
			// server fetch. Complete constants skip straight to the security fetch.
			environment = getEnvironment(config, gameCode, isLogging, gmc2);
			if (environment == null) {
				GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
				gmc2Controller.getGMC2(activity, config, getGMC2Listener);
			} else {
				SettingConfig securitySetting = new SettingConfig("security", config.locale, "1.0.0", config.zone);
				GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
				gmc2Controller.getGMC2(activity, securitySetting, securityGMC2Listener);
			}
		}
	}
	
	@Override
	public void initialize(Activity activity, final SettingConfig config, final String gameCode, final boolean isLogging, CipherOption cipherOption, final OnInitializeCallback callback) {

		// The cipher is installed first because the device key encryption below and every response
		// callback depend on it.
		this.cipherOption = cipherOption;
		networkManager.setCipherOption(this.cipherOption);
		
		final OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> constants) {
				if (result.isSuccess()) {
					environment = getEnvironment(config, gameCode, isLogging, constants);
					if (environment != null) {
						callback.onReceive(0);
					} else {
						callback.onReceive(5377);
					}
				} else {
					callback.onReceive(5377);
				}
			}
		};
		
		networkManager.setIsLogging(isLogging);
		this.gameCode = gameCode;
		
		// The same device key derivation as the security listener of the other overload, done
		// synchronously here.
		String macAddress = DeviceManager.getMacAddress(activity);
		String deviceKey = DeviceManager.generateDeviceKey(activity, macAddress);
		try {
			encryptedDeviceKey = SimpleCrypto.encrypt(deviceKey, this.cipherOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Map<String, String> gmc2 = DataManager.loadGMC2(config, activity);
		if (gmc2 == null || gmc2.size() == 0) {
			GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
			// Server fetch used when nothing is stored locally. Its listener reports 0 or 5377
			// from a pool thread.
			gmc2Controller.getGMC2(activity, config, getGMC2Listener);
		} else {
			environment = getEnvironment(config, gameCode, isLogging, gmc2);
			if (environment == null) {
				GMC2Controller gmc2Controller = new GMC2Controller(threadPool);
				gmc2Controller.getGMC2(activity, config, getGMC2Listener);
			} else {
				// With complete stored constants, the callback fires on the caller's thread before
				// initialize returns.
				callback.onReceive(0);
			}
		}
	}
	
	@Override
	public void destroy(Context context) {
		// After shutdown the pool rejects new tasks, so any request method called later cannot
		// dispatch its request.
		threadPool.shutdown();
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Only SET_NICKNAME results are handled; other request codes are ignored. The activity's
		// resultCode is handed to the nickname callback unchanged.
		switch (requestCode) {
		case SET_NICKNAME:
			if (this.setNicknameCallback != null) {
				this.setNicknameCallback.onReceive(resultCode);
				// Clearing the field makes the callback one-shot, so a repeated result with the
				// same request code finds null and does nothing.
				this.setNicknameCallback = null;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void clearCache() {
		this.cache.clear();
	}
	
	@Override
	public void setNickname(Activity activity, List<String> cookie, boolean agreement, OnSetNicknameCallback callback) {
		this.setNicknameCallback = callback;
		Intent intent = new Intent(activity, CommunityActivity.class);
		intent.putExtra(CONTROLLER_TYPE, SET_NICKNAME);
		if (agreement) {
			// With agreement set, the activity gets the agreement page URL with a type=setProfile
			// query appended, plus the game code and encrypted device key. Without it, only the
			// set-profile URLs are sent.
			intent.putExtra(URL_AGREEMENT, this.environment.agreementUrl + "?type=setProfile");
			intent.putExtra(GAME_CODE, this.gameCode);
			intent.putExtra(ENCRYPTED_DEVICE_KEY, this.encryptedDeviceKey);
			intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl);
		} else {
			intent.putExtra(URL_SET_PROFILE, this.environment.setProfileUrl);
		}
		intent.putExtra(URL_SET_PROFILE_COMPLETE, this.environment.setProfileCompleteUrl);
		// putStringArrayListExtra takes an ArrayList, so any List implementation is copied into
		// one. A null cookie list is passed on as a null extra.
		intent.putStringArrayListExtra(COOKIE, cookie == null ? null : new ArrayList<String>(cookie));
		// The request code equals SET_NICKNAME, which is how onActivityResult recognises this
		// result.
		activity.startActivityForResult(intent, SET_NICKNAME);
	}
	
	@Override
	public boolean access(List<String> cookie, final OnAccessCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else if (cookie == null) {
			Error.setLastError(4865);
			result = false;
		} else if (this.gameCode == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.profileUrl;
			// Response handling shared in spirit by all methods here. For HTTP 200 the body is
			// parsed; for 510 the body's msg field is mapped to a code; any other status is passed
			// through as the code with null data.
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							// Missing fields become empty strings rather than null. A present cn
							// is Base62-decoded before it is reported.
							String cn = "";
							if (jsonObject.has("cn")) {
								cn = jsonObject.getString("cn");
								cn = Base62.fromBase62String(cn);
							}
							String nickname = "";
							if (jsonObject.has("nickname")) {
								nickname = jsonObject.getString("nickname");
							}
							
							callback.onReceive(0, cn, nickname);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							// A body that is not valid JSON, or holds a field of the wrong type,
							// is reported as 4354 with null cn and nickname.
							callback.onReceive(4354, null, null);
						}
						
					} else if (510 == errorCode) {
						
						// An absent msg leaves the empty string, which is still passed to
						// Error.getDukeCustomError to pick the code.
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null, null);
						}
						
					} else {
						callback.onReceive(errorCode, null, null);
						
					}
				}
			};
				
			this.networkManager.access(url, cookie, this.gameCode, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean getUser(List<String> cookie, String cn, final OnGetUserCallback callback) {
	
		boolean result = true;
		
		if (cn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						User user = new User();
						user.LoadJSON(contetnt);
						callback.onReceive(0, user);
						
					} else if (510 == errorCode) {

						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
						
					}
				}
			};
		
			this.networkManager.getUser(url, cookie, cn, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean getProfile(List<String> cookie, String cn, final OnGetProfileCallback callback) {
	
		boolean result = true;
		
		if (cn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							// Any exception from decryption or parsing lands in the catch below
							// and is reported as 4356.
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							ProfileList profileList = new ProfileList();
							profileList.LoadJSON(decryptContent);
							Profile profile;
							
							// Only the first entry is returned. An empty result gives a fresh
							// Profile rather than null, so a successful callback always receives a
							// non-null profile.
							if (profileList.infos.size() > 0) {
								profile = profileList.infos.get(0);
							} else {
								profile = new Profile();
							}
							
							callback.onReceive(0, profile);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
						
					}
				}
			};
				
			this.networkManager.getProfile(url, cookie, cn, dukeCallback);
		}
		
		return result;
	}

	/**
	 * Holds the latest batch callback. The chain itself passes its own instance back to
	 * NetworkManager, so later batches of a running lookup do not go through this field.
	 */
	DukeCallback profileListByFacebookIdCallback;
	@Override
	public boolean getProfileListByFacebookIdList(final List<String> cookie, List<String> facebookIdList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
		if (facebookIdList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.profileUrl;
			// The ids are copied into a queue that only this lookup's callback consumes, so later
			// batches are built from what is left after earlier polls.
			final Queue<String> facebookIdQueue = new LinkedBlockingQueue<String>();
			facebookIdQueue.addAll(facebookIdList);
			
			String facebookId = facebookIdQueue.poll();
			String facebookIdTotal = null;
			int count = 0;
			// Empty ids are skipped and not counted. After the 99th id is appended the loop breaks
			// without polling again, so the next id stays at the head of the queue for the
			// following batch.
			while (facebookId != null) {
				if (facebookId.length() == 0) {
					facebookId = facebookIdQueue.poll();
					continue;
				}
				
				if (facebookIdTotal == null) {
					facebookIdTotal = new String();
				} else {
					facebookIdTotal += ",";
				}
				
				facebookIdTotal += facebookId;
				
				count++;
				if (count >= 99) {
					break;
				} else {
					facebookId = facebookIdQueue.poll();
				}
			}
			
			// Accumulator shared by every batch of this lookup.
			final ProfileList profileInfoList = new ProfileList();
			
			// On each 200 response it adds the decrypted profiles, builds the next batch from the
			// remaining queue and sends it with itself as the callback. It reports only when no
			// ids remain.
			this.profileListByFacebookIdCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							if (contetnt != null) {
								profileInfoList.addJSON(decryptContent);
							}
							String facebookId = facebookIdQueue.poll();
							String facebookIdTotal = null;
							int count = 0;
							while (facebookId != null) {
								if (facebookId.length() == 0) {
									facebookId = facebookIdQueue.poll();
									continue;
								}
								
								if (facebookIdTotal == null) {
									facebookIdTotal = new String();
								} else {
									facebookIdTotal += ",";
								}
								
								facebookIdTotal += facebookId;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									facebookId = facebookIdQueue.poll();
								}
							}
							
							if (facebookIdTotal == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								// Passing this keeps the same callback object, and so the same
								// queue and accumulator, for every following batch.
								networkManager.getProfileListByFacebookIdList(url, cookie, facebookIdTotal, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
						
					}
				}
			};
				
			// Sends the first batch. Everything after it is driven from the callback.
			this.networkManager.getProfileListByFacebookIdList(url, cookie, facebookIdTotal, this.profileListByFacebookIdCallback);
			
		}
		
		return result;
	}

	DukeCallback profileListByUserIdCallback;
	@Override
	public boolean getProfileListByUserIds(final List<String> cookie, List<String> userIdList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
	
		if (userIdList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			final String url = this.environment.profileUrl;
			final Queue<String> userIdQueue = new LinkedBlockingQueue<String>();
			// Copying into a private queue means the caller's list is not consumed by the polling.
			userIdQueue.addAll(userIdList);
			
			String userId = userIdQueue.poll();
			String userIds = null;
			int count = 0;
			while (userId != null) {
				if (userId.length() == 0) {
					userId = userIdQueue.poll();
					continue;
				}
				
				if (userIds == null) {
					userIds = new String();
				} else {
					userIds += ",";
				}
				
				userIds += userId;
				
				count++;
				// With 150 user ids, the first request carries 99 and the callback sends the
				// remaining 51 before reporting.
				if (count >= 99) {
					break;
				} else {
					userId = userIdQueue.poll();
				}
			}
			
			final ProfileList profileInfoList = new ProfileList();
			
			this.profileListByUserIdCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							// Any decryption, parse or dispatch exception inside this try is
							// reported as 4356.
							profileInfoList.addJSON(decryptContent);
							
							String userId = userIdQueue.poll();
							String userIds = null;
							int count = 0;
							while (userId != null) {
								if (userId.length() == 0) {
									userId = userIdQueue.poll();
									continue;
								}
								
								if (userIds == null) {
									userIds = new String();
								} else {
									userIds += ",";
								}
								
								userIds += userId;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									userId = userIdQueue.poll();
								}
							}
							
							if (userIds == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								// Reissues the request with this same callback so the chain keeps
								// its queue and accumulator.
								networkManager.getProfileListByUserIds(url, cookie, userIds, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			// Only the first batch is sent here; the callback sends the rest.
			this.networkManager.getProfileListByUserIds(url, cookie, userIds, this.profileListByUserIdCallback);
		}
		
		return result;
	
	}

	DukeCallback profileListByNicknameCallback;
	@Override
	public boolean getProfileListByNickName(final List<String> cookie, List<String> nicknameList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
		if (nicknameList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.profileUrl;
			final Queue<String> nicknameQueue = new LinkedBlockingQueue<String>();
			nicknameQueue.addAll(nicknameList);
			
			String nickname = nicknameQueue.poll();
			String nicknames = null;
			int count = 0;
			// Empty nicknames are dropped, so a list made only of empty strings yields no batch
			// content.
			while (nickname != null) {
				if (nickname.length() == 0) {
					nickname = nicknameQueue.poll();
					continue;
				}
				
				if (nicknames == null) {
					nicknames = new String();
				} else {
					nicknames += ",";
				}
				
				nicknames += nickname;
				
				count++;
				if (count >= 99) {
					break;
				} else {
					nickname = nicknameQueue.poll();
				}
			}
			
			final ProfileList profileInfoList = new ProfileList();
			
			this.profileListByNicknameCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							// Results from every batch are added to the same ProfileList before
							// the next batch is built.
							profileInfoList.addJSON(decryptContent);
							
							String nickname = nicknameQueue.poll();
							String nicknames = null;
							int count = 0;
							while (nickname != null) {
								if (nickname.length() == 0) {
									nickname = nicknameQueue.poll();
									continue;
								}
								
								if (nicknames == null) {
									nicknames = new String();
								} else {
									nicknames += ",";
								}
								
								nicknames += nickname;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									nickname = nicknameQueue.poll();
								}
							}
							
							if (nicknames == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								// The next request reuses this callback so the remaining queue is
								// shared across rounds.
								networkManager.getProfileListByNickName(url, cookie, nicknames, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			// The first request is sent with the callback stored in the field above.
			this.networkManager.getProfileListByNickName(url, cookie, nicknames, this.profileListByNicknameCallback);
		}
		
		return result;
	}

	DukeCallback profileListByCnCallback;
	@Override
	public boolean getProfileListByCNList(final List<String> cookie, List<String> cnList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
		if (cnList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.profileUrl;
			final Queue<String> cnQueue = new LinkedBlockingQueue<String>();
			cnQueue.addAll(cnList);
			
			String cn = cnQueue.poll();
			String cnTotal = null;
			int count = 0;
			while (cn != null) {
				if (cn.length() == 0) {
					cn = cnQueue.poll();
					continue;
				}
				
				if (cnTotal == null) {
					cnTotal = new String();
				} else {
					cnTotal += ",";
				}
				
				cnTotal += cn;
				
				count++;
				// The counter stops the batch at 99 entries; the unpolled remainder is handled by
				// the callback.
				if (count >= 99) {
					break;
				} else {
					cn = cnQueue.poll();
				}
			}
			
			final ProfileList profileInfoList = new ProfileList();
			
			this.profileListByCnCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							profileInfoList.addJSON(decryptContent);
							
							String cn = cnQueue.poll();
							String cnTotal = null;
							int count = 0;
							while (cn != null) {
								if (cn.length() == 0) {
									cn = cnQueue.poll();
									continue;
								}
								
								if (cnTotal == null) {
									cnTotal = new String();
								} else {
									cnTotal += ",";
								}
								
								cnTotal += cn;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									cn = cnQueue.poll();
								}
							}
							
							// cnTotal stays null only when the queue yields no non-empty cn, which
							// is the signal to deliver the combined list.
							if (cnTotal == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								networkManager.getProfileListByCNList(url, cookie, cnTotal, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getProfileListByCNList(url, cookie, cnTotal, this.profileListByCnCallback);
		}
		
		return result;
	}

	DukeCallback profileListByMobileNumberCallback;
	@Override
	public boolean getProfileListByMobileNumbers(final List<String> cookie, List<String> mobileNumberList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
		if (mobileNumberList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.profileUrl;
			final Queue<String> mobileNumberQueue = new LinkedBlockingQueue<String>();
			mobileNumberQueue.addAll(mobileNumberList);
			
			String mobileNumber = mobileNumberQueue.poll();
			String mobileNumbers = null;
			int count = 0;
			while (mobileNumber != null) {
				if (mobileNumber.length() == 0) {
					mobileNumber = mobileNumberQueue.poll();
					continue;
				}
				
				if (mobileNumbers == null) {
					mobileNumbers = new String();
				} else {
					mobileNumbers += ",";
				}
				
				mobileNumbers += mobileNumber;
				
				count++;
				// A batch ends after its 99th non-empty number; the rest wait in the queue.
				if (count >= 99) {
					break;
				} else {
					mobileNumber = mobileNumberQueue.poll();
				}
			}
			
			final ProfileList profileInfoList = new ProfileList();
			this.profileListByMobileNumberCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							profileInfoList.addJSON(decryptContent);
							
							String mobileNumber = mobileNumberQueue.poll();
							String mobileNumbers = null;
							int count = 0;
							while (mobileNumber != null) {
								if (mobileNumber.length() == 0) {
									mobileNumber = mobileNumberQueue.poll();
									continue;
								}
								
								if (mobileNumbers == null) {
									mobileNumbers = new String();
								} else {
									mobileNumbers += ",";
								}
								
								mobileNumbers += mobileNumber;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									mobileNumber = mobileNumberQueue.poll();
								}
							}
							
							// A null joined string means the queue is exhausted, so the
							// accumulated list is delivered with code 0.
							if (mobileNumbers == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumbers, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getProfileListByMobileNumbers(url, cookie, mobileNumbers, this.profileListByMobileNumberCallback);
		}
		
		return result;
	}

	DukeCallback profileListByPinIdCallback;
	@Override
	public boolean getProfileListByPinIds(final List<String> cookie, List<String> pinIdList, final OnGetProfileListCallback callback) {

		boolean result = true;
		
		if (pinIdList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.profileUrl;
			final Queue<String> pinIdQueue = new LinkedBlockingQueue<String>();
			pinIdQueue.addAll(pinIdList);
			
			String pinId = pinIdQueue.poll();
			String pinIds = null;
			int count = 0;
			while (pinId != null) {
				if (pinId.length() == 0) {
					pinId = pinIdQueue.poll();
					continue;
				}
				
				if (pinIds == null) {
					pinIds = new String();
				} else {
					pinIds += ",";
				}
				
				pinIds += pinId;
				
				count++;
				// Caps each request at 99 non-empty ids, for example 100 ids give a first batch of
				// 99 and a second of 1.
				if (count >= 99) {
					break;
				} else {
					pinId = pinIdQueue.poll();
				}
			}
			
			final ProfileList profileInfoList = new ProfileList();
			
			this.profileListByPinIdCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							String decryptContent = SimpleCrypto.decrypt(contetnt, cipherOption);
							profileInfoList.addJSON(decryptContent);
							
							String pinId = pinIdQueue.poll();
							String pinIds = null;
							int count = 0;
							while (pinId != null) {
								if (pinId.length() == 0) {
									pinId = pinIdQueue.poll();
									continue;
								}
								
								if (pinIds == null) {
									pinIds = new String();
								} else {
									pinIds += ",";
								}
								
								pinIds += pinId;
								
								count++;
								if (count >= 99) {
									break;
								} else {
									pinId = pinIdQueue.poll();
								}
							}
							
							if (pinIds == null) {
								callback.onReceive(0, profileInfoList);
							} else {
								// The follow-up request carries this callback so the chain
								// continues with the same accumulator.
								networkManager.getProfileListByPinIds(url, cookie, pinIds, this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							callback.onReceive(4356, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getProfileListByPinIds(url, cookie, pinIds, this.profileListByPinIdCallback);
		}
		
		return result;
	}
	
	@Override
	public boolean updateProfile(List<String> cookie, Profile profile, final OnUpdateProfileCallback callback) {
		
		boolean result = true;
		
		if (profile == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							callback.onReceive(0, boolResult, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							// For 510 responses, an optional
							// validationResult.additionalInformation string is passed to the
							// caller along with the mapped code. It stays null when either object
							// is absent.
							String additionalInformation = null;
							if (jsonObject.has("validationResult")) {
								JSONObject validationResultJSonObject = jsonObject.getJSONObject("validationResult");
								if (validationResultJSonObject.has("additionalInformation")) {
									additionalInformation = validationResultJSonObject.getString("additionalInformation");
								}
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false, additionalInformation);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false, null);
						}
						
					} else {
						callback.onReceive(errorCode, false, null);
						
					}
				}
			};
				
			networkManager.updateProfile(url, cookie, profile, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean getBuddyList(List<String> cookie, final OnGetBuddyListCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			BuddyList buddyList = this.cache.getAllBuddyList();
			
			if (buddyList != null) {
				callback.onReceive(0, buddyList);
			} else {
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						
						// Decryption happens before the status check, so the 510 branch below
						// parses the decrypted body as well.
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BuddyList buddyList = new BuddyList();
							buddyList.LoadJSON(contetnt);
							
							// A successful response fills the cache, so later calls skip the
							// network until a buddy mutation or clearCache empties it.
							cache.setAllBuddyList(buddyList);
							
							callback.onReceive(0, buddyList);
							
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getBuddyList(url, cookie, dukeCallback);
				
			}
		}
		
		return result;
	}

	@Override
	public boolean getBuddyList(List<String> cookie, final String gameCode, final OnGetBuddyListCallback callback) {

		boolean result = true;
		
		if (gameCode == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			final BuddyList buddyList = this.cache.getGameBuddyList(gameCode);
			
			if (buddyList != null) {
				callback.onReceive(0, buddyList);
			} else {
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BuddyList buddyList = new BuddyList();
							buddyList.LoadJSON(contetnt);
							
							// Stored under this call's gameCode, so lists for different games do
							// not overwrite each other.
							cache.setGameBuddyList(gameCode, buddyList);
							
							callback.onReceive(0, buddyList);
							
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getBuddyList(url, cookie, gameCode, dukeCallback);
				
			}
		}
		
		return result;
	}

	@Override
	public boolean getBuddyNum(List<String> cookie, final OnGetBuddyNumCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							int num = 0;
							if (jsonObject.has("buddyNum")) {
								num = jsonObject.getInt("buddyNum");
							}
							
							callback.onReceive(0, num);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, 0);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else {
						callback.onReceive(errorCode, 0);
					}
				}
			};
				
			this.networkManager.getBuddyNum(url, cookie, dukeCallback);
				
		}

		return result;
	}

	@Override
	public boolean getBlockBuddyList(List<String> cookie, final OnGetBlockBuddyListCallback callback) {
	
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			final BlockBuddyList blockList = this.cache.getBlockList();
			
			if (blockList != null) {
				callback.onReceive(0, blockList);
			} else {
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BlockBuddyList blockList = new BlockBuddyList();
							blockList.LoadJSON(contetnt);
							
							// Cached only after a 200 response; error responses leave the cache
							// empty, so the next call retries the network.
							cache.setBlockList(blockList);
							
							callback.onReceive(0, blockList);
							
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getBlockBuddyList(url, cookie, dukeCallback);
				
			}
		}
		
		return result;
	}

	/**
	 * Latest add-buddy chain callback. The running chain passes its own instance, so it does not
	 * depend on this field.
	 */
	DukeCallback addBuddyCallback;
	@Override
	public boolean addBuddy(final List<String> cookie, List<String> buddyCnList, final OnAddBuddyCallback callback) {

		boolean result = true;
		
		if (buddyCnList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (buddyCnList.size() == 0) {
			Error.setLastError(4866);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			final String url = this.environment.communityUrl;
			final Queue<String> buddyCnQueue = new LinkedBlockingQueue<String>();
			buddyCnQueue.addAll(buddyCnList);
			
			String buddyCn = buddyCnQueue.poll();
			// The batch is kept as a list, not joined into a string, because
			// NetworkManager.addBuddy takes the list form.
			List<String> buddyCnBatch = new ArrayList<String>();
			int count = 0;
			while (buddyCn != null) {
				if (buddyCn.length() == 0) {
					buddyCn = buddyCnQueue.poll();
					continue;
				}
				
				buddyCnBatch.add(buddyCn);
				
				count++;
				if (count >= 99) {
					break;
				} else {
					buddyCn = buddyCnQueue.poll();
				}
			}
		
			this.addBuddyCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							// Each response supplies its own buddySeq, defaulting to -1. Only the
							// value from the final batch reaches the caller.
							long buddySeq = -1;
							if (jsonObject.has("buddySeq")) {
								buddySeq = jsonObject.getLong("buddySeq");
							}
							
							String buddyCn = buddyCnQueue.poll();
							List<String> buddyCnBatch = new ArrayList<String>();
							int count = 0;
							while (buddyCn != null) {
								if (buddyCn.length() == 0) {
									buddyCn = buddyCnQueue.poll();
									continue;
								}
								
								buddyCnBatch.add(buddyCn);
								
								count++;
								if (count >= 99) {
									break;
								} else {
									buddyCn = buddyCnQueue.poll();
								}
							}
							
							// An empty next batch means the queue is done. The caches are cleared
							// only at that point, so a chain that fails halfway leaves the cached
							// lists in place.
							if (buddyCnBatch.size() == 0) {

								cache.setAllBuddyList(null);
								cache.clearGameBuddyList();
								cache.setBuddyPlayedGameList(null);
								cache.clearBuddyPlayedGame();
								
								callback.onReceive(0, buddySeq);
							} else {
								// The next batch is sent with this callback so polling continues
								// from the shared queue.
								networkManager.addBuddy(url, cookie, buddyCnBatch, this);
							}
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, -1);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, -1);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, -1);
						}
						
					} else {
						callback.onReceive(errorCode, -1);
					}
				}
			};
				
			// Starts the chain with the first batch.
			this.networkManager.addBuddy(url, cookie, buddyCnBatch, this.addBuddyCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean removeBuddy(List<String> cookie, String buddyCn, final OnRemoveBuddyCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							// These entries are cleared before the callback, so a getBuddyList
							// call made from inside the callback already goes to the network.
							cache.setAllBuddyList(null);
							cache.clearGameBuddyList();
							cache.setDeletionBuddyList(null);
							cache.setBuddyPlayedGameList(null);
							cache.clearBuddyPlayedGame();
							
							callback.onReceive(0, boolResult);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else {
						callback.onReceive(errorCode, false);
					}
				}
			};
				
			this.networkManager.removeBuddy(url, cookie, buddyCn, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean addBlockBuddy(List<String> cookie, List<String> blockBuddyCn, final OnAddBlockBuddyCallback callback) {

		boolean result = true;
		
		if (blockBuddyCn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (blockBuddyCn.size() == 0) {
			Error.setLastError(4866);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							// Defaults to -1 when the response has no blockSeq, and -1 is also
							// what every error path reports.
							long blockSeq = -1;
							if (jsonObject.has("blockSeq")) {
								blockSeq = jsonObject.getLong("blockSeq");
							}
							
							// Only the block list is invalidated; buddy caches are left as they
							// are.
							cache.setBlockList(null);

							callback.onReceive(0, blockSeq);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, -1);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, -1);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, -1);
						}
						
					} else {
						callback.onReceive(errorCode, -1);
					}
				}
			};
				
			this.networkManager.addBlockBuddy(url, cookie, blockBuddyCn, dukeCallback);
		}

		return result;
	}

	@Override
	public boolean removeBlockBuddy(List<String> cookie, String blockBuddyCn, final OnRemoveBlockBuddyCallback callback) {
	
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							cache.setBlockList(null);
							
							callback.onReceive(0, boolResult);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else {
						callback.onReceive(errorCode, false);
					}
				}
			};
				
			this.networkManager.removeBlockBuddy(url, cookie, blockBuddyCn, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final OnGetBuddyPlayedGameCallback callback) {
	
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			BuddyPlayedGameList buddyPlayedGameList = this.cache.getBuddyPlayedGameList();
			
			if (buddyPlayedGameList != null) {
				callback.onReceive(0, buddyPlayedGameList);
			} else {
		
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
							buddyPlayedGameList.LoadJSON(contetnt);
							
							cache.setBuddyPlayedGameList(buddyPlayedGameList);
							
							callback.onReceive(0, buddyPlayedGameList);
						
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getBuddyPlayedGames(url, cookie, dukeCallback);
			}
			
		}

		return result;
	}

	@Override
	public boolean getBuddyPlayedGames(List<String> cookie, final String gameCode, final OnGetBuddyPlayedGameCallback callback) {
	
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else if (gameCode == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			BuddyPlayedGameList buddyPlayedGame = this.cache.getBuddyPlayedGame(gameCode);
			
			if (buddyPlayedGame != null) {
				callback.onReceive(0, buddyPlayedGame);
			} else {
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BuddyPlayedGameList buddyPlayedGameList = new BuddyPlayedGameList();
							buddyPlayedGameList.LoadJSON(contetnt);
							
							// Kept apart from the all-games list that setBuddyPlayedGameList
							// stores.
							cache.setBuddyPlayedGame(gameCode, buddyPlayedGameList);
							
							callback.onReceive(0, buddyPlayedGameList);
							
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getBuddyPlayedGames(url, cookie, gameCode, dukeCallback);
			}
		}

		return result;
	}

	@Override
	public boolean getDeletionBuddyList(List<String> cookie, final OnGetDeletionBuddyListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			BuddyList deletionBuddyList = this.cache.getDeletionBuddyList();
			
			if (deletionBuddyList != null) {
				callback.onReceive(0, deletionBuddyList);
			} else {
				String url = this.environment.communityUrl;
				DukeCallback dukeCallback = new DukeCallback() {
					@Override
					public void onReceive(int errorCode, String contetnt) {
						
						if (contetnt != null) {
							try {
								contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if (HttpURLConnection.HTTP_OK == errorCode) {
							
							BuddyList buddyList = new BuddyList();
							buddyList.LoadJSON(contetnt);
							
							cache.setDeletionBuddyList(buddyList);
							
							callback.onReceive(0, buddyList);
							
						} else if (510 == errorCode) {
							
							try {
								JSONObject jsonObject = new JSONObject(contetnt);
								String msg = "";
								if (jsonObject.has("msg")) {
									msg = jsonObject.getString("msg");
								}
								
								int code = Error.getDukeCustomError(msg);
								callback.onReceive(code, null);
								
							} catch (JSONException e) {
								if (environment.isLogging) {
									e.printStackTrace();
								}
								callback.onReceive(4354, null);
							}
							
						} else {
							callback.onReceive(errorCode, null);
						}
					}
				};
					
				this.networkManager.getDeletionBuddyList(url, cookie, dukeCallback);
			}
			
		}

		return result;
	}

	@Override
	public boolean getGroupList(List<String> cookie, final OnGetGroupListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						GroupList groupList = new GroupList();
						groupList.LoadJSON(contetnt);
						
						callback.onReceive(0, groupList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getGroupList(url, cookie, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean addGroup(List<String> cookie, String buddyCn, String fixedGroupFlag, String groupName, final OnAddGroupCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
		
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							// 0 is both the default and the value reported on every failure path.
							long groupSeq = 0;
							if (jsonObject.has("groupSeq")) {
								groupSeq = jsonObject.getLong("groupSeq");
							}
							
							callback.onReceive(0, groupSeq, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0, null);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							String description = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							if (jsonObject.has("description")) {
								description = jsonObject.getString("description");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, 0, description);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0, null);
						}
						
					} else {
						callback.onReceive(errorCode, 0, null);
					}
				}
			};
				
			this.networkManager.addGroup(url, cookie, buddyCn, fixedGroupFlag, groupName, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean removeGroup(List<String> cookie, long groupSeq, final OnRemoveGroupCallback callback) {
	
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
	
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							callback.onReceive(0, boolResult);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}

							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else {
						callback.onReceive(errorCode, false);
					}
				}
			};
				
			this.networkManager.removeGroup(url, cookie, groupSeq, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean inviteGroup(List<String> cookie, long groupSeq, List<String> buddyCnList, final OnInviteGroupCallback callback) {

		boolean result = true;
		
		if (buddyCnList == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							callback.onReceive(0, boolResult);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}

							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else {
						callback.onReceive(errorCode, false);
					}
				}
			};
				
			this.networkManager.inviteGroup(url, cookie, groupSeq, buddyCnList, dukeCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean getGroupProfiles(List<String> cookie, long groupSeq, final OnGetGroupProfileListCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
	
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						TalkGroupProfileList talkGroupProfileList = new TalkGroupProfileList();
						talkGroupProfileList.LoadJSON(contetnt);
						
						callback.onReceive(0, talkGroupProfileList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getGroupProfiles(url, cookie, groupSeq, dukeCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, final int limit, final OnGetGroupTalkListCallback callback) {

		boolean result = true;
		
		if (limit < 0) {
			Error.setLastError(4866);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {

						TalkList talkList = new TalkList();
						talkList.LoadJSON(contetnt);
						
						callback.onReceive(0, limit, talkList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, limit, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, limit, null);
						}
						
					} else {
						callback.onReceive(errorCode, limit, null);
					}
				}
			};
				
			this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, dukeCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean getGroupTalkList(List<String> cookie, long groupSeq, final int limit, long talkSeq, String loadType, final OnGetGroupTalkListCallback callback) {

		boolean result = true;
		
		if (limit < 0) {
			Error.setLastError(4866);
			result = false;
		} else if (loadType == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {

						TalkList talkList = new TalkList();
						talkList.LoadJSON(contetnt);
						
						callback.onReceive(0, limit, talkList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, limit, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, limit, null);
						}
						
					} else {
						callback.onReceive(errorCode, limit, null);
					}
				}
			};
				
			this.networkManager.getGroupTalkList(url, cookie, groupSeq, limit, talkSeq, loadType, dukeCallback);
		
		}
		
		return result;
	}

	@Override
	public boolean getGroupNewTalkNum(List<String> cookie, long groupSeq, final OnGetGroupNewTalkNumCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							int num = 0;
							if (jsonObject.has("talkNum")) {
								num = jsonObject.getInt("talkNum");
							}
							
							callback.onReceive(0, num);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, 0);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else {
						callback.onReceive(errorCode, 0);
					}
				}
			};
				
			this.networkManager.getGroupNewTalkNum(url, cookie, groupSeq, dukeCallback);
				
		}
	
		return result;
	}

	@Override
	public boolean getAllGroupNewTalkNum(List<String> cookie, final OnGetAllGroupNewTalkNumCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						NewTalkNumList newTalkNumList = new NewTalkNumList();
						newTalkNumList.LoadJSON(contetnt);
						
						callback.onReceive(0, newTalkNumList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getAllGroupNewTalkNum(url, cookie, dukeCallback);
				
		}

		return result;
	}

	@Override
	public boolean sendGroupTalk(List<String> cookie, String gameCode, long groupSeq, String content, String contentType, final long clientTalkSeq, final OnSendGroupTalkCallback callback) {

		boolean result = true;
		
		if (content == null) {
			Error.setLastError(4865);
			result = false;
		} else if (contentType == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							long talkSeq = -1;
							if (jsonObject.has("talkSeq")) {
								talkSeq = jsonObject.getLong("talkSeq");
							}
							
							callback.onReceive(0, clientTalkSeq, talkSeq);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, clientTalkSeq, -1);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, clientTalkSeq, -1);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, clientTalkSeq, -1);
						}
						
					} else {
						callback.onReceive(errorCode, clientTalkSeq, -1);
					}
				}
			};
				
			this.networkManager.sendGroupTalk(url, cookie, gameCode, groupSeq, content, contentType, dukeCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean getFixedGroupList(List<String> cookie, final OnGetFixedGroupListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						FixedGroupList fixedGroupList = new FixedGroupList();
						fixedGroupList.LoadJSON(contetnt);
						
						callback.onReceive(0, fixedGroupList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getFixedGroupList(url, cookie, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean removeFixedGroup(List<String> cookie, long groupSeq, final OnRemoveFixedGroupCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							boolean boolResult = false;
							if (jsonObject.has("result")) {
								boolResult = jsonObject.getBoolean("result");
							}
							
							callback.onReceive(0, boolResult);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, false);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, false);
						}
						
					} else {
						callback.onReceive(errorCode, false);
					}
				}
			};
				
			this.networkManager.removeFixedGroup(url, cookie, groupSeq, dukeCallback);
			
		}
		
		return result;
	}

	@Override
	public boolean getTalkGroupReadSeq(List<String> cookie, long groupSeq, final OnGetTalkGroupReadSeqListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						TalkGroupReadSeqList talkGroupReadSeqList = new TalkGroupReadSeqList();
						talkGroupReadSeqList.LoadJSON(contetnt);
						
						callback.onReceive(0, talkGroupReadSeqList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getTalkGroupReadSeq(url, cookie, groupSeq, dukeCallback);
			
		}
		
		return result;
	}


	@Override
	public boolean getMyLastReadTalkSeq(List<String> cookie, long groupSeq, final OnGetMyLastReadTalkSeqCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						TalkGroupReadSeqList talkGroupReadSeqList = new TalkGroupReadSeqList();
						talkGroupReadSeqList.LoadJSON(contetnt);
						
						long talkSeq = 0;
						
						// An empty list reports 0 with code 0, the same value the error paths use,
						// so the code is what tells the two apart.
						if (talkGroupReadSeqList.infos.size() > 0) {
							talkSeq = talkGroupReadSeqList.infos.get(0).talkSeq;
						}
						
						callback.onReceive(0, talkSeq);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, 0);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else {
						callback.onReceive(errorCode, 0);
					}
				}
			};
				
			this.networkManager.getMyLastReadTalkSeq(url, cookie, groupSeq, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean getLastTalkSeq(List<String> cookie, long groupSeq, final OnGetLastTalkSeqCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							long talkSeq = 0;
							if (jsonObject.has("talkSeq")) {
								talkSeq = jsonObject.getLong("talkSeq");
							}
							
							callback.onReceive(0, talkSeq);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, 0);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, 0);
						}
						
					} else {
						callback.onReceive(errorCode, 0);
					}
				}
			};
				
			this.networkManager.getLastTalkSeq(url, cookie, groupSeq, dukeCallback);
			
		}

		return result;
	}

	@Override
	public boolean setDisablePushActivate(List<String> cookie, String gameCode, final OnSetPushActivateCallback callback) {
		
		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						callback.onReceive(0, contetnt);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.setDisablePushActivate(url, cookie, gameCode, dukeCallback);
			
		}
	
		return result;
	}

	@Override
	public boolean setEnablePushActivate(List<String> cookie, String gameCode, final OnSetPushActivateCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.communityUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						callback.onReceive(0, contetnt);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.setEnablePushActivate(url, cookie, gameCode, dukeCallback);
			
		}
		
		return result;
	}
	
	/**
	 * Latest push-status chain callback, replaced on each call.
	 */
	DukeCallback getPushActivateCallback;
	@Override
	public boolean getPushActivate(final List<String> cookie, List<String> cnList, final OnGetPushActivateCallback callback) {

		boolean result = false;
		
		if (callback != null) {

			final String url = this.environment.communityUrl;
			final Queue<String> cnQueue = new LinkedBlockingQueue<String>();
			cnQueue.addAll(cnList);
			
			String cn = cnQueue.poll();
			String cnTotal = null;
			int count = 0;
			while (cn != null) {
				if (cn.length() == 0) {
					cn = cnQueue.poll();
					continue;
				}
				
				if (cnTotal == null) {
					cnTotal = new String();
				} else {
					cnTotal += ",";
				}
				
				cnTotal += cn;
				
				count++;
				if (count >= 99) {
					break;
				} else {
					cn = cnQueue.poll();
				}
			}
				
			final ActivationList activationList = new ActivationList();
			
			getPushActivateCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (contetnt != null) {
						try {
							contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Decryption failures are only printed; the content is then passed on as it
					// came.
					if (HttpURLConnection.HTTP_OK == errorCode) {
						
						// Each batch's entries are added to the same list, so the final callback
						// holds the combined results.
						activationList.addJSON(contetnt);
						
						String cn = cnQueue.poll();
						String cnTotal = null;
						int count = 0;
						while (cn != null) {
							if (cn.length() == 0) {
								cn = cnQueue.poll();
								continue;
							}
							
							if (cnTotal == null) {
								cnTotal = new String();
							} else {
								cnTotal += ",";
							}
							
							cnTotal += cn;
							
							count++;
							if (count >= 99) {
								break;
							} else {
								cn = cnQueue.poll();
							}
						}
						
						if (cnTotal == null) {
							callback.onReceive(0, activationList);
						} else {
							// Sends the next batch with this callback, continuing from the
							// remaining queue.
							networkManager.getPushActivate(url, cookie, cnTotal, this);
						}
						
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
			
			this.networkManager.getPushActivate(url, cookie, cnTotal, getPushActivateCallback);
			result = true;
		} else {
			Error.setLastError(4865);
		}
		
		return result;
	}

	@Override
	public boolean readNotificationEvent(List<String> cookie, long groupSeq, long talkNo, String uuid, String castType, final OnNotificationEventCallback callback) {

		if (callback == null) {
			Error.setLastError(4865);
		}
		
		String url = this.environment.notificationUrl;
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int errorCode, String contetnt) {
				if (HttpURLConnection.HTTP_OK == errorCode) {
					callback.onReceive(0);
				} else if (500 == errorCode) {
					callback.onReceive(9985);
				} else {
					callback.onReceive(errorCode);
				}
			}
		};
			
		this.networkManager.readNotificationEvent(url, cookie, groupSeq, talkNo, uuid, castType, dukeCallback);
			
		return true;
	}

	@Override
	public boolean writeNotificationEvent(List<String> cookie, long groupSeq, long talkSeq, String uuid, final OnWriteNotificationEventCallback callback) {

		if (callback == null) {
			Error.setLastError(4865);
		}
		
		String url = this.environment.notificationUrl;
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int errorCode, String contetnt) {
				if (contetnt != null) {
					try {
						contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (HttpURLConnection.HTTP_OK == errorCode) {
					
					Talk talk = new Talk();
					talk.LoadJSONNotification(contetnt);
					
					callback.onReceive(0, talk);
					
				} else if (500 == errorCode) {
					callback.onReceive(9985, null);
				} else {
					callback.onReceive(errorCode, null);
				}
			}
		};
			
		this.networkManager.writeNotificationEvent(url, cookie, groupSeq, talkSeq, uuid, dukeCallback);
			
		return true;
	}

	@Override
	public boolean writeNotificationEvent(List<String> cookie, long groupSeq, String listenKey, String cast, String content, String contentType, final OnWriteNotificationEventCallback callback) {

		if (callback == null) {
			Error.setLastError(4865);
		}
		
		String url = this.environment.notificationUrl;
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int errorCode, String contetnt) {
				if (contetnt != null) {
					try {
						contetnt = SimpleCrypto.decrypt(contetnt, cipherOption);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if (HttpURLConnection.HTTP_OK == errorCode) {
					
					Talk talk = new Talk();
					talk.LoadJSONNotification(contetnt);
					
					callback.onReceive(0, talk);
					
				} else if (500 == errorCode) {
					callback.onReceive(9985, null);
				} else {
					callback.onReceive(errorCode, null);
				}
			}
		};
			
		this.networkManager.writeNotificationEvent(url, cookie, groupSeq, listenKey, cast, content, contentType, this.gameCode, dukeCallback);
		
		return true;
	}
	

	@Override
	public boolean goInNotificationEvent(List<String> cookie, long groupSeq, int inviteCnt, final OnNotificationEventCallback callback) {
		
		if (callback == null) {
			Error.setLastError(4865);
		}
		
		String url = this.environment.notificationUrl;
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int errorCode, String contetnt) {
				if (HttpURLConnection.HTTP_OK == errorCode) {
					callback.onReceive(0);
				} else if (500 == errorCode) {
					callback.onReceive(9985);
				} else {
					callback.onReceive(errorCode);
				}
			}
		};
			
		this.networkManager.goInNotificationEvent(url, cookie, groupSeq, inviteCnt, dukeCallback);
			
		return true;
	}

	@Override
	public boolean goOutNotificationEvent(List<String> cookie, long groupSeq, final OnNotificationEventCallback callback) {

		if (callback == null) {
			Error.setLastError(4865);
		}
		
		String url = this.environment.notificationUrl;
		DukeCallback dukeCallback = new DukeCallback() {
			@Override
			public void onReceive(int errorCode, String contetnt) {
				if (HttpURLConnection.HTTP_OK == errorCode) {
					callback.onReceive(0);
				} else if (500 == errorCode) {
					callback.onReceive(9985);
				} else {
					callback.onReceive(errorCode);
				}
			}
		};
			
		this.networkManager.goOutNotificationEvent(url, cookie, groupSeq, dukeCallback);
			
		return true;
	}

	@Override
	public boolean getGameMasterList(final OnGetGameMasterListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			String url = this.environment.gameInfoUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {

						GameMasterList gameMasterInfoList = new GameMasterList();
						gameMasterInfoList.LoadJSON(contetnt);
						
						callback.onReceive(0, gameMasterInfoList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getGameMasterList(url, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean getGameMasterExtendList(final OnGetGameMasterListCallback callback) {

		boolean result = true;
		
		if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
			
			String url = this.environment.gameInfoUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
					
						GameMasterList gameMasterInfoList = new GameMasterList();
						gameMasterInfoList.LoadJSON(contetnt);
						
						callback.onReceive(0, gameMasterInfoList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, null);
						}
						
					} else {
						callback.onReceive(errorCode, null);
					}
				}
			};
				
			this.networkManager.getGameMasterExtendList(url, dukeCallback);
		}
		
		return result;
	}

	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, final String cn, final OnGetGamePlayHistoryListCallback callback) {

		boolean result = false;
		
		if (cn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
		
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
					
						GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
						gamePlayHistoryList.LoadJSON(contetnt);
						
						callback.onReceive(0, cn, gamePlayHistoryList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, cn, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, cn, null);
						}
						
					} else {
						callback.onReceive(errorCode, cn, null);
					}
				}
			};
				
			this.networkManager.getGamePlayHistoryList(url, cookie, cn, null, dukeCallback);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean getGamePlayHistoryList(List<String> cookie, final String cn, String gameCode, final OnGetGamePlayHistoryListCallback callback) {
		
		boolean result = false;
		
		if (cn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (gameCode == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {

			
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {

						GamePlayHistoryList gamePlayHistoryList = new GamePlayHistoryList();
						gamePlayHistoryList.LoadJSON(contetnt);
						
						callback.onReceive(0, cn, gamePlayHistoryList);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, cn, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, cn, null);
						}
						
					} else {
						callback.onReceive(errorCode, cn, null);
					}
				}
			};
				
			this.networkManager.getGamePlayHistoryList(url, cookie, cn, gameCode, dukeCallback);
			result = true;
		}
		
		return result;
	}

	@Override
	public boolean getRecentGamePlayHistory(List<String> cookie, final String cn, final OnGetRecentGamePlayHistoryCallback callback) {
	
		boolean result = false;
		
		if (cn == null) {
			Error.setLastError(4865);
			result = false;
		} else if (callback == null) {
			Error.setLastError(4865);
			result = false;
		} else {
	
			
			String url = this.environment.profileUrl;
			DukeCallback dukeCallback = new DukeCallback() {
				@Override
				public void onReceive(int errorCode, String contetnt) {
					if (HttpURLConnection.HTTP_OK == errorCode) {
					
						GamePlayHistory gamePlayHistory = new GamePlayHistory();
						gamePlayHistory.LoadJSON(contetnt);
						callback.onReceive(0, cn, gamePlayHistory);
						
					} else if (510 == errorCode) {
						
						try {
							JSONObject jsonObject = new JSONObject(contetnt);
							String msg = "";
							if (jsonObject.has("msg")) {
								msg = jsonObject.getString("msg");
							}
							
							int code = Error.getDukeCustomError(msg);
							callback.onReceive(code, cn, null);
							
						} catch (JSONException e) {
							if (environment.isLogging) {
								e.printStackTrace();
							}
							callback.onReceive(4354, cn, null);
						}
						
					} else {
						callback.onReceive(errorCode, cn, null);
					}
				}
			};
				
			this.networkManager.getRecentGamePlayHistory(url, cookie, cn, dukeCallback);
			result = true;
		}
		
		return result;
	}
}
