/*
 * Connects a game client to account sign-in, community buddies, profiles and talk groups, external
 * channels, push registration and a hack-tool scan, and keeps all of them in one shared singleton.
 * Startup must run in a fixed order. The instance initialize parses an XML resource into an
 * Environment and fetches a security settings bundle for the cipher key and IV. It then fetches
 * the game settings bundle and checks its required URL keys, and only after that does the static
 * initialize build each module with the saved settingConfig and cipherOption. Most instance API
 * methods check their preconditions and then chain asynchronous community requests, where each
 * callback starts the next request and turns integer codes into api Result objects for the game's
 * listener. The static helpers read the same singleton fields and report synchronous failures
 * through the shared last-error slot of Error.
 */
package net.zalvovan.m.platform.manager;

import static net.zalvovan.m.platform.api.Result.EXCEPTION_OCCURE;
import static net.zalvovan.m.platform.api.Result.INVALID_PARAM;
import static net.zalvovan.m.platform.api.Result.NOT_SUPPORTED;
import static net.zalvovan.m.platform.api.Result.OK;
import static net.zalvovan.m.platform.api.Result.TIMEOUT;
import static net.zalvovan.m.platform.api.Result.UNKNOWN;
import static net.zalvovan.m.platform.api.Result.USER_CANCELED;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.channel.Channel;
import net.zalvovan.m.channel.ChannelFactory;
import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.channel.model.ChannelBuddyList;
import net.zalvovan.m.channel.model.ChannelUser;
import net.zalvovan.m.channel.model.ChannelUserList;
import net.zalvovan.m.common.Common;
import net.zalvovan.m.common.ResourceUtility;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.community.Community;
import net.zalvovan.m.community.CommunityFactory;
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
import net.zalvovan.m.community.data.buddy.BlockBuddy;
import net.zalvovan.m.community.data.buddy.BlockBuddyList;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGame;
import net.zalvovan.m.community.data.buddy.BuddyPlayedGameList;
import net.zalvovan.m.community.data.profile.Profile;
import net.zalvovan.m.community.data.profile.ProfileList;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.exception.ZalvovanException;
import net.zalvovan.m.platform.api.exception.ZalvovanIllegalStateException;
import net.zalvovan.m.platform.api.exception.ZalvovanNullPointerException;
import net.zalvovan.m.platform.api.listener.AccessListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromChannelListener;
import net.zalvovan.m.platform.api.listener.AddBuddyFromContactListener;
import net.zalvovan.m.platform.api.listener.BuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelBuddyListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListListener;
import net.zalvovan.m.platform.api.listener.ChannelUserListener;
import net.zalvovan.m.platform.api.listener.CreateBannerListener;
import net.zalvovan.m.platform.api.listener.DetectHackToolListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.ExecuteListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.InitializeListener;
import net.zalvovan.m.platform.api.listener.ModifyEmailListener;
import net.zalvovan.m.platform.api.listener.ModifyPasswordListener;
import net.zalvovan.m.platform.api.listener.ModifyPhoneNumberListener;
import net.zalvovan.m.platform.api.listener.PostCommentListener;
import net.zalvovan.m.platform.api.listener.SendTalkListener;
import net.zalvovan.m.platform.api.listener.SetNicknameListener;
import net.zalvovan.m.platform.api.listener.SetUserListener;
import net.zalvovan.m.platform.api.listener.SignInListener;
import net.zalvovan.m.platform.api.listener.SignOutListener;
import net.zalvovan.m.platform.api.listener.SignUpListener;
import net.zalvovan.m.platform.api.listener.UserLinkedStateListener;
import net.zalvovan.m.platform.api.listener.UserListListener;
import net.zalvovan.m.platform.api.listener.UserListener;
import net.zalvovan.m.platform.api.listener.WithdrawListener;
import net.zalvovan.m.platform.api.manager.AbstractManager;
import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelProfile;
import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserLinkedState;
import net.zalvovan.m.platform.api.model.UserList;
import net.zalvovan.m.platform.banner.BannerFactory;
import net.zalvovan.m.platform.htmon.HTMon;
import net.zalvovan.m.platform.htmon.HackToolScanCallback;
import net.zalvovan.m.platform.model.ModelFactory;
import net.zalvovan.m.platform.sign.Sign;
import net.zalvovan.m.platform.sign.listener.AddInfoListener;
import net.zalvovan.m.platform.sign.listener.DeviceCountListener;
import net.zalvovan.m.platform.sign.listener.SetDisconnectDeviceListener;
import net.zalvovan.m.platform.sign.listener.SetUserFacebookIdListener;
import net.zalvovan.m.platform.sign.network.SignCallback;
import net.zalvovan.m.platform.storage.CacheStorage;
import net.zalvovan.m.platform.storage.data.PhoneBook;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.PushFactory;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONObject;

/**
 * Facade over the sign, community, channel, push and HTMon modules, all held by one singleton
 * obtained through AbstractManager.getInstance. The static helpers below look that instance up on
 * every call. state moves from None to InitComplete in the static initialize, to SignIn after a
 * successful sign-in or sign-up, and to AccessComplete after a successful access. destroy resets
 * it to None. Instance API methods throw ZalvovanException subtypes when a precondition fails.
 * Static helpers return false instead and record a code through Error.setLastError: 4609 when a
 * needed component is missing or state is not AccessComplete, and 4353 when the singleton cannot
 * be obtained.
 */
public class Manager extends AbstractManager {
	
	/**
	 * Written into the version map under the "platform" key by getVersion.
	 */
	public static final String VERSION = "2.1.0_r2";
	/**
	 * Version string placed in the SettingConfig that requests the game settings bundle; the
	 * security bundle request uses its own fixed version.
	 */
	public static final String GMC2_VERSION = "Android_v2.1.0";
	
	/**
	 * Null until the security bundle has been read in getGMC2. The static initialize passes this
	 * object to sign, push, community, each channel and HTMon, so it must be set before that call.
	 */
	public SettingConfig settingConfig = null;
	/**
	 * Built from the "key" and "iv" values of the security bundle and passed to sign and
	 * community. It stays null if initialization never gets that far.
	 */
	public CipherOption cipherOption = null;
	
	/**
	 * Replaced by each instance initialize before the XML is parsed, and assigned again by the
	 * static initialize. getGameCode and createBanner read it.
	 */
	public Environment environment = null;
	/**
	 * Holds one of the State constants. Most community helpers refuse to run unless it equals
	 * AccessComplete.
	 */
	public int state = State.None;
	
	/**
	 * Created once by the static initialize and cleared by destroy. Most helpers report 4609 while
	 * it is null.
	 */
	private Community community = null;
	/**
	 * Maps each sign type listed in the environment to its channel. Only types for which
	 * ChannelFactory returns a channel get an entry.
	 */
	private Map<String, Channel> channels = null;
	/**
	 * Account module. getCn, getCookieWithoutDomain and the other static getters return null while
	 * it is null.
	 */
	private Sign sign = null;
	/**
	 * Created only when the application meta-data names a push class, so it can stay null for the
	 * life of the process.
	 */
	private Push push = null;
	/**
	 * Created in the static initialize. destroy does not clear it.
	 */
	private HTMon htmon = null;
	/**
	 * Last nickname delivered by an access reply. setNickname reads it to decide the agreement
	 * flag.
	 */
	private String nickname = null;
	/**
	 * Key of the channel in use. signIn stores "device" under the other default key, and every
	 * channel lookup maps that default key to "facebook" before indexing channels.
	 */
	private String curSignKey = null;
	
	/**
	 * Static and overwritten by each static access call. The wrapper callback reads this field
	 * when the reply arrives, so when access calls overlap, each reply goes to the callback of the
	 * latest call.
	 */
	private static OnAccessCallback accessCallback = null;

	/**
	 * Integer constants rather than an enum because the state field and getState work with plain
	 * ints.
	 */
	public class State {
		/** Before the initialization that has not completed state */
		public static final int None						= 0;
		/** Initialization is the completion status */
		public static final int InitComplete				= 1;
		/** Account logged in status */
		public static final int SignIn						= 2;
		/** Game users have access status */
		public static final int AccessComplete				= 3;
	}

	/**
	 * Fills the caller's map and returns the same map. A null map is returned as null and nothing
	 * is added.
	 */
	@Override
	public Map<String, String> getVersion(Map<String, String> version) {
		if (version != null) {
			version.put("platform", VERSION);
			
			// Static module versions are always written. The per-instance entries below are added
			// only for modules that currently exist.
			Community.getVersion(version);
			Channel.getVersion(version);
			net.zalvovan.m.sign.Sign.getVersion(version);
			Push.getVersion(version);
			version.put("common", Common.getVersion());
			version.put("banner", Banner.getVersion());
			
			// The sign object can add entries of its own here, beyond the static
			// net.zalvovan.m.sign version written above.
			if (sign != null) {
				sign.getVersion(version);
			}
			
			// Each channel is written under "channel-" plus its sign type. For example, a
			// "facebook" entry is reported as "channel-facebook". Null entries are skipped.
			if (channels != null) {
				Set<String> keys = channels.keySet();
				Iterator<String> iter = keys.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Channel channel = channels.get(key);
					if (channel != null) {
						version.put("channel-" + key, channel.getVersion());
					}
				}
			}
			
			// The instance versions of community and push are written after the static calls
			// above, so they replace any value those calls wrote under the same key.
			if (community != null) {
				version.put("community", community.getVersion());
			}
			
			if (push != null) {
				version.put("push", push.getVersion());
			}
		}
		
		return version;
	}
	
	/**
	 * Called from the access callback with whatever nickname the server sent, even when the access
	 * failed.
	 */
	protected void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	protected String getNickname() {
		return this.nickname;
	}
	
	/**
	 * Returns true only when every required settings key is present. The first thirteen keys need
	 * a non-null value, and the last two only need to exist in the map. The environment argument
	 * is not read.
	 */
	private boolean setEnvironment(final Environment environment, Map<String, String> constants) {
		// The result flag short-circuits the chain. Once one key is missing, the later checks are
		// skipped. For example, a map without "banner_url" returns false and "push_url" is never
		// looked at.
		boolean result = true;
		
		// GMC2 상수값 조건 검사
		if (result) {
			String value = constants.get("policy_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("stipulation_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("find_id_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("find_password_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("sign_up_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("modify_password_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("modify_phone_number_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("profile_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("community_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("game_info_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("channel_signin_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("banner_url");
			if (value == null) {
				result = false;
			}
		}
		
		if (result) {
			String value = constants.get("push_url");
			if (value == null) {
				result = false;
			}
		}
		
		// containsKey is used here, so a key mapped to null passes, whereas the same null value
		// would fail the get-based checks above.
		if (result) {
			if (!constants.containsKey("set_profile_url")) {
				result = false;
			}
		}
		
		if (result) {
			if (!constants.containsKey("set_profile_complete_url")) {
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Runs two settings requests in sequence. The security bundle comes first and supplies the
	 * cipher, and its callback starts the game bundle request, whose callback finally runs the
	 * static initialize. Exactly one onInitialized call reaches the listener on each path.
	 */
	private void getGMC2(final Activity activity, final Environment environment, final InitializeListener listener) {
		// Resolved by name from the app's R class, so the host app must define a string resource
		// with this name for the failure messages below.
		final int errorResId = ResourceUtility.getResIdByName(ResourceUtility.getRClass(activity), "string", "nm_cannot_loading_and_retry");
		
		// 게임 GMC2 를 가져온다.
		OnGetGMC2Listener onGetGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> constants) {
				net.zalvovan.m.platform.api.Result cb = null;
				
				// Any failure here, whether request, missing keys or module setup, is reported as
				// UNKNOWN with the same localized retry message, so the listener cannot tell the
				// causes apart.
				if (result.isSuccess()) {
					// 환경 설정
					boolean ret = setEnvironment(environment, constants);
					if (ret) {
						// Calls the static initialize, which builds the modules and moves state to
						// InitComplete. It returns true at once if state is already past None.
						if (!initialize(activity, environment)) {
							cb = new net.zalvovan.m.platform.api.Result(
									UNKNOWN,
									activity.getString(errorResId));
						} else {
							// On success the message of the settings response is passed through
							// with OK.
							cb = new net.zalvovan.m.platform.api.Result(OK, result.getMessage());
						}
					} else {
						cb = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								activity.getString(errorResId));
					}
				} else {
					cb = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							activity.getString(errorResId));
				}
				
				// Reached on every path of this callback, so the listener gets one result per
				// game-settings reply.
				listener.onInitialized(cb);					
			}
		};
		
		// 보안용 GMC2 를 가져온다.
		OnGetGMC2Listener onGetSecurityGMC2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> constants) {
				net.zalvovan.m.platform.api.Result cb = null;
				
				// A failed request and a bundle lacking "iv" or "key" both end with UNKNOWN and
				// the retry message.
				if (result.isSuccess()) {
					// 암호화 스키마 설정
					String algorithm = "AES/CBC/PKCS7Padding";
							
					// 암호화 키, 초기화 백터 설정
					String iv = constants.get("iv");
					String key = constants.get("key");
					if (iv != null && key != null) {
						// Assigned before the game bundle request starts, because the static
						// initialize run from the second stage hands this object to sign and
						// community.
						cipherOption = new CipherOption(algorithm, key, iv);
						
						// 게임 GMC2 설정을 얻는다.
						settingConfig = new SettingConfig(
								environment.channel, environment.locale,
								GMC2_VERSION, environment.zone);
						
						// The game bundle uses the environment's channel, locale and zone with
						// GMC2_VERSION. The listener is answered later by onGetGMC2Listener, not
						// in this branch.
						GMC2Controller controller = new GMC2Controller();
						controller.getGMC2(activity, settingConfig, onGetGMC2Listener);
					} else {
						cb = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								activity.getString(errorResId));
						listener.onInitialized(cb);
					}
				} else {
					cb = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							activity.getString(errorResId));
					listener.onInitialized(cb);
				}
			}
		};
		
		// 1. 보안용 GMC2 설정
		SettingConfig securityConfig = new SettingConfig(
				"security", environment.locale, "1.0.0", environment.zone);
		
		// 2. 보안용 GMC2 를 가져온다.
		GMC2Controller controller = new GMC2Controller();
		// Starts the chain. getGMC2 returns right away, and every result arrives through the
		// listeners above.
		controller.getGMC2(activity, securityConfig, onGetSecurityGMC2Listener);
	}

	/**
	 * Returns as soon as the first settings request is sent. The listener hears the outcome later,
	 * so a caller must not use the other API methods before onInitialized reports success.
	 */
	@Override
	public void initialize(final Activity activity, int resourceId, InitializeListener listener)
			throws ZalvovanException {
		// 환경 설정 파일 읽기
		XmlResourceParser xml = activity.getResources().getXml(resourceId);
		// A new Environment replaces any earlier one, even if parsing then fails.
		environment = new Environment();
		
		try {
			// Any exception from parsing becomes a ZalvovanException with a fixed message, and no
			// request is made.
			environment.loadXml(xml);
		} catch (Exception e) {
			// The stack trace is printed only when the partly loaded environment has logging
			// turned on.
			if (environment.isLogging) {
				e.printStackTrace();
			}
			throw new ZalvovanException("Wrong Configuration XML File");
		} finally {
			// The finally block closes the parser on both success and failure, before getGMC2 runs
			// or the exception leaves the method.
			xml.close();
		}
		
		// GMC2 얻기
		getGMC2(activity, environment, listener);
	}

	/**
	 * Destroys the modules in order, community, sign, channels then push, and then drops their
	 * references and resets state to None.
	 */
	@Override
	public void destroy(Context context) {
		if (community != null) {
			community.destroy(context);
		}
		
		if (sign != null) {
			sign.destroy(context);
		}
		
		if (channels != null) {
			Set<String> keys = channels.keySet();
			Iterator<String> iter = keys.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				Channel channel = channels.get(key);
				if (channel != null) {
					channel.destroy(context);
				}
			}
		}
		
		if (push != null) {
			push.destroy(context);
		}
		
		// htmon, environment, settingConfig, cipherOption and curSignKey are kept. A later static
		// initialize therefore rebuilds the four cleared modules but reuses the existing HTMon.
		community = null;
		sign = null;
		channels = null;
		push = null;
		// With state back at None, the static initialize no longer short-circuits and will build
		// modules again.
		state = State.None;
	}

	/**
	 * Forwards activity results to sign, then to the current channel, then to community. Modules
	 * that are null are skipped.
	 */
	@Override
	public void onActivityResult(Activity activity,
			int requestCode, int resultCode, Intent intent) {
		if (sign != null) {
			sign.onActivityResult(activity, requestCode, resultCode, intent);
		}
		
		// Needs both the channel map and a current key. Before any sign key is known, no channel
		// receives the result.
		if (channels != null && curSignKey != null) {
			String key = curSignKey;
			// The default sign key maps to the "facebook" channel. execute and the channel getters
			// use the same mapping.
			if (key.equals("netmarbles")) {
				key = "facebook";
			}
			
			Channel channel = channels.get(key);
			if (channel != null) {
				channel.onActivityResult(activity, requestCode, resultCode, intent);
			}
		}
		
		if (community != null) {
			community.onActivityResult(activity, requestCode, resultCode, intent);
		}
	}

	/**
	 * Returns false until the static initialize has created the sign module.
	 */
	@Override
	public boolean isSigned(Context context) {
		boolean result = false;
		if (sign != null) {
			result = sign.isSigned(context);
		}
		return result;
	}

	/**
	 * Null when sign is missing. Callers such as getChannelUser pass the value straight to the
	 * channel.
	 */
	@Override
	public JSONObject getChannelData() {
		JSONObject channelData = null;
		if (sign != null) {
			channelData = sign.getChannelData();
		}
		return channelData;
	}

	/**
	 * Signs in with stored credentials. Unlike signIn, it does not change curSignKey. The checks
	 * run in order, so a missing sign module is reported before a None state, and both before null
	 * arguments.
	 */
	@Override
	public void persistedSignIn(final Activity activity, final SignInListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Wraps the caller's listener so that a successful sign-in also moves state and refreshes
		// push registration.
		SignInListener cb = new SignInListener() {
			@Override
			public void onSignIn(net.zalvovan.m.platform.api.Result result,
					final String cn, JSONObject serverData, JSONObject channelData) {
				if (result.isSuccess()) {
					// State moves to SignIn only on success. A failed sign-in leaves the previous
					// state unchanged.
					state = State.SignIn;
					
					// The push update is posted to the UI thread, so the listener below may be
					// called before the update is sent.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Sends the session cookies and the new cn as the push user key. The
							// receive flag and registration id are null, and the update result is
							// ignored. When push is null, pushUpdate just returns false.
							pushUpdate(
									activity,
									getCookieWithoutDomain(),
									cn,
									null,
									null,
									new UpdatePushListener() {
										@Override
										public void onUpdated(Result result) {
										}
									});
						}
					});
				}
				
				// Reached on success and failure alike with the sign module's values unchanged.
				listener.onSignIn(result, cn, serverData, channelData);
			}
		};
		
		// Results arrive asynchronously through cb.
		sign.persistedSignIn(activity, cb);
	}
	
	@Override
	public void signIn(Activity activity, SignInListener listener)
			throws ZalvovanException {
		// Signing in without a channel uses the "device" code.
		signIn("device", activity, listener);
	}
	
	@Override
	public void signIn(String channelCode, final Activity activity, final SignInListener listener)
			throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// curSignKey changes before the state and null checks, so a call that then throws still
		// leaves the new key in place.
		curSignKey = channelCode;
		// For example, signIn("device", ...) stores the default key, and later channel lookups map
		// it to "facebook".
		if (curSignKey.equals("device")) {
			curSignKey = "netmarbles";
		}
		
		if (state == State.None) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Same wrapper as persistedSignIn: on success state becomes SignIn and push is updated
		// with cookies and cn, and the listener is then called with the unchanged values.
		SignInListener cb = new SignInListener() {
			@Override
			public void onSignIn(net.zalvovan.m.platform.api.Result result,
					final String cn, JSONObject serverData, JSONObject channelData) {
				if (result.isSuccess()) {
					state = State.SignIn;
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pushUpdate(
									activity,
									getCookieWithoutDomain(),
									cn,
									null,
									null,
									new UpdatePushListener() {
										@Override
										public void onUpdated(Result result) {
										}
									});
						}
					});
				}
				
				listener.onSignIn(result, cn, serverData, channelData);
			}
		};
		
		// The caller's channelCode is passed, not the remapped curSignKey.
		sign.signIn(activity, channelCode, cb);
	}

	/**
	 * Does not check state and does not change it. A signed-out session stays in its earlier state
	 * until another sign-in or destroy.
	 */
	@Override
	public void signOut(final Activity activity, final SignOutListener listener)
			throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		SignOutListener cb = new SignOutListener() {
			@Override
			public void onSignOut(net.zalvovan.m.platform.api.Result result) {
				// Runs whatever the sign-out result, so the community cache is cleared even when
				// the sign-out failed.
				community.clearCache();
				
				// 푸시 등록 스레드
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Null cookies and a null user key detach the device's push registration
						// from the account. The update result is ignored.
						pushUpdate(
								activity,
								null,
								null,
								null,
								null,
								new UpdatePushListener() {
									@Override
									public void onUpdated(Result result) {
									}
								});
					}
				});
				
				// The sign module's response code and message are copied into the api Result type
				// the listener expects.
				net.zalvovan.m.platform.api.Result cb
					= new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				listener.onSignOut(cb);
			}
		};
		
		sign.signOut(activity, cb);
	}
	
	/**
	 * Unlike signIn, it does not check state, but a successful sign-up still moves state to SignIn
	 * and refreshes push.
	 */
	@Override
	public void signUp(final Activity activity, final SignUpListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// When no key has been chosen yet, the default key is used, so the channel getters can
		// then resolve to "facebook".
		if (curSignKey == null || curSignKey.length() == 0){
			curSignKey = "netmarbles";
		}
		
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		SignUpListener cb = new SignUpListener() {
			@Override
			public void onSignUp(net.zalvovan.m.platform.api.Result result,
					final String cn, JSONObject serverData) {
				if (result.isSuccess()) {
					state = State.SignIn;
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pushUpdate(
									activity,
									getCookieWithoutDomain(),
									cn,
									null,
									null,
									new UpdatePushListener() {
										@Override
										public void onUpdated(Result result) {
										}
									});
						}
					});
				}
				
				listener.onSignUp(result, cn, serverData);
			}
		};
		
		// The wrapper cb handles state and push. The caller's listener receives the raw result, cn
		// and server data.
		sign.signUp(activity, cb);
	}

	/**
	 * Reports NOT_SUPPORTED through the listener whenever a listener is given. The activity is not
	 * used.
	 */
	@Override
	public void withdraw(Activity activity, WithdrawListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
				NOT_SUPPORTED,
				"Do not supported method in this version." );
		listener.onWithdraw(ret);
	}

	/**
	 * Passes straight to sign. The listener check comes before the sign check, so a null listener
	 * is reported even before initialization.
	 */
	@Override
	public void modifyEmail(Activity activity, ModifyEmailListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		sign.modifyEmail(activity, listener);
	}

	/**
	 * Same order of checks as modifyEmail, then passes straight to sign.
	 */
	@Override
	public void modifyPassword(Activity activity, ModifyPasswordListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		sign.modifyPassword(activity, listener);
	}

	/**
	 * Same order of checks as modifyEmail, then passes straight to sign.
	 */
	@Override
	public void modifyPhoneNumber(Activity activity,
			ModifyPhoneNumberListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		sign.modifyPhoneNumber(activity, listener);
	}

	/**
	 * Checks the activity before sign, then lets sign display the policy.
	 */
	@Override
	public void showPolicy(Activity activity) throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		sign.showPolicy(activity);
	}

	/**
	 * Same checks as showPolicy, then lets sign display the stipulation.
	 */
	@Override
	public void showStipulation(Activity activity) throws ZalvovanException {
		if (activity == null) {
			throw new ZalvovanNullPointerException("activity is Null");
		}
		
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		sign.showStipulation(activity);
	}
	
	/**
	 * Returns null and reports INVALID_PARAM through the listener when no environment is set.
	 * Otherwise BannerFactory builds the banner and reports to the listener itself.
	 */
	@Override
	public net.zalvovan.m.platform.api.Banner createBanner(final Activity activity, final RelativeLayout parent,
			final int market, final CreateBannerListener listener) {
		net.zalvovan.m.platform.api.Banner ret = null;
		
		if (environment == null) {
			listener.onCreate(new net.zalvovan.m.platform.api.Result(
					INVALID_PARAM, "environment is null"));
		} else {
			ret = BannerFactory.createBanner(activity, parent, market, listener);
		}
		
		return ret;
	}
	
	@Override
	public void detectHackTool(Activity activity, int options,
			final DetectHackToolListener listener)
			throws ZalvovanException {
		// HTMon exists only after the static initialize, so calling this earlier throws.
		if (htmon == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Converts the scanner's result into the api Result and passes the detected path along
		// unchanged.
		HackToolScanCallback cb = new HackToolScanCallback() {
			@Override
			public void onDetected(Result result, String path) {
				net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
						result.getResponse(), result.getMessage());
				listener.onDetected(ret, path);
			}
		};
		
		// getCn is null before any sign-in, and that null goes to the scanner as it is.
		htmon.hackToolScan(activity, options, getCn(), cb);
	}
	
	/**
	 * Needs community, a listener and a signed-in cn. The reply is converted and the listener also
	 * receives the server nickname.
	 */
	@Override
	public void access(Activity activity, final AccessListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// getCn reads the sign module's cn, so this throws before any successful sign-in.
		if (getCn() == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		OnAccessCallback cb = new OnAccessCallback() {
			@Override
			public void onReceive(int errorCode, String cn, String nickname) {
				// A zero code is passed through unchanged as the response. Any non-zero code
				// becomes UNKNOWN, and the raw number goes in the message, so a code 5377 reads as
				// UNKNOWN with message "5377".
				int response = errorCode;
				if (errorCode != 0) {
					response = UNKNOWN;
				}
				// Stored even when errorCode is non-zero, so a failed access can replace the saved
				// nickname with whatever the server sent.
				setNickname(nickname);
				net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
						response, Integer.toString(errorCode));
				listener.onAccess(ret, nickname);
			}
		};
		
		// Goes through the static access, which sets state to AccessComplete when the code is 0
		// before this wrapper runs.
		access(activity, cb);
	}
	
	/**
	 * Asks community to set the nickname. It uses getCookie with domains, unlike the other
	 * community calls, which use getCookieWithoutDomain.
	 */
	@Override
	public void setNickname(Activity activity, final SetNicknameListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (getCn() == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		OnSetNicknameCallback cb = new OnSetNicknameCallback() {
			@Override
			public void onReceive(int errorCode) {
				// 네트마블의 Response 코드가 0이 아니면 모두 오류처리한다.
				int response = OK;
				// Any non-zero code is reported as USER_CANCELED with the number as the message,
				// because every non-zero response is treated as an error.
				if (errorCode != 0) {
					response = USER_CANCELED;
				}
				
				net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
						response, Integer.toString(errorCode));
				listener.onCreate(ret);
			}
		};
		
		// 이메일 계정 없이 페이스북 계정만 있고 닉네임이 없으면 agreementFlag 를 true 로 둔다.
		boolean agreementFlag = false;
		// The flag becomes true only when there is no email id, there is a facebook id, and no
		// nickname is stored yet. For example, email "" with facebook "x" and nickname null gives
		// true. Adding an email gives false.
		String email = sign.getEmailId();
		String facebook = sign.getFacebookId();
		String nickname = getNickname();
		if ((email == null || email.length() == 0)
				&& facebook != null && facebook.length() != 0
				&& (nickname == null || nickname.length() == 0)) {
			agreementFlag = true;
		}
		
		// The listener's onCreate receives the converted result.
		community.setNickname(activity, getCookie(), agreementFlag, cb);
	}
	
	/**
	 * Refreshes the user record through sign, then loads the buddy list, and reports how the
	 * account is linked. The listener gets null data on any failure.
	 */
	@Override
	public void getUserLinkedState(final UserLinkedStateListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (getCn() == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// 친구정보 가져오기
		BuddyListListener cb = new BuddyListListener() {
			@Override
			public void onReceiveBuddyList(net.zalvovan.m.platform.api.Result result, BuddyList buddyList) {
				// On a failed buddy list, the buddy-list result is passed through with no
				// UserLinkedState.
				if (result.isSuccess()) {
					// Only the played list is counted, so buddies who have not played this game do
					// not add to buddyNum.
					int buddyNum = buddyList.getPlayedList().size();
					boolean isEmailId = false;
					boolean isFacebookId = false;
					String facebookId = null;
					boolean isMobileNumber = false;
					
					// The id checks read sign after updateUser, so they reflect the refreshed user
					// record.
					String emailId = sign.getEmailId();
					if (emailId != null && emailId.length() != 0) {
						isEmailId = true;
					}
					
					facebookId = sign.getFacebookId();
					if (facebookId != null && facebookId.length() != 0) {
						isFacebookId = true;
					}
					
					String mobileNumber = sign.getMobileNumber();
					if (mobileNumber != null && mobileNumber.length() != 0) {
						isMobileNumber = true;
					}
					
					UserLinkedState ret = ModelFactory.createUserLinkedState();
					ret.setBuddyNum(buddyNum);
					ret.setIsEmailId(isEmailId);
					ret.setIsFacebookId(isFacebookId);
					ret.setFacebookId(facebookId);
					ret.setIsMobileNumber(isMobileNumber);
					listener.onCompleted(result, ret);
				} else {
					listener.onCompleted(result, null);
				}
			}
		};
		
		// Starts the chain. sign.updateUser runs first so that the flags above see current account
		// data.
		sign.updateUser(new SignCallback() {
			@Override
			public void onReceive(int errorCode, String responseData) {
				final int HTTP_OK = 200;
				// Only HTTP 200 continues. Any other status is reported as TIMEOUT with the status
				// number as the message, so 500 becomes TIMEOUT with "500".
				if (HTTP_OK == errorCode) {
					try {
						// The instance getBuddyList throws at once if community is missing or
						// state is not AccessComplete. The catch turns that into EXCEPTION_OCCURE
						// instead of losing it inside the callback.
						getBuddyList(cb);
					} catch (ZalvovanException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								EXCEPTION_OCCURE, e.getMessage());
						listener.onCompleted(ret, null);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							TIMEOUT, Integer.toString(errorCode));
					listener.onCompleted(ret, null);
				}
			}
		});
	}
	
	/**
	 * Chooses one sign operation by type. Each adapter forwards only the Result to the single
	 * SetUserListener, dropping cn and server data.
	 */
	@Override
	public void setUser(Activity activity, int type,
			final SetUserListener listener) throws ZalvovanException {
		if (sign == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Used for the plain sign-up path. Because this calls sign directly, state and curSignKey
		// are not changed, unlike the instance signUp.
		SignUpListener signUpListener = new SignUpListener() {
			@Override
			public void onSignUp(net.zalvovan.m.platform.api.Result result,
					String cn, JSONObject serverData) {
				listener.onCompleted(result);
			}
		};
		
		AddInfoListener addInfoListener = new AddInfoListener() {
			@Override
			public void onCompleted(net.zalvovan.m.platform.api.Result result) {
				listener.onCompleted(result);
			}
		};
		
		SetUserFacebookIdListener setUserFacebookIdListener = new SetUserFacebookIdListener() {
			@Override
			public void onCompleted(net.zalvovan.m.platform.api.Result result) {
				listener.onCompleted(result);
			}
		};

		ModifyPhoneNumberListener modifyPhoneNumberListener = new ModifyPhoneNumberListener() {
			@Override
			public void onModified(net.zalvovan.m.platform.api.Result result) {
				listener.onCompleted(result);
			}
		};
		
		// Read once before the switch. It only affects the first case.
		String facebook = sign.getFacebookId();
		switch (type) {
		// 회원가입
		case MobilePlatform.SET_USER_TYPE_EVERY_ZALVOVAN:
			// An account that already has a facebook id gets extra info added instead of a fresh
			// sign-up.
			if (facebook != null && facebook.length() != 0) {
				sign.addInfo(activity, addInfoListener);
			} else {
				sign.signUp(activity, signUpListener);
			}
			break;
			
		// 전화번호 수정
		case MobilePlatform.SET_USER_TYPE_PHONE_NUMBER:
			// Same sign call as modifyPhoneNumber, wrapped so the result reaches the
			// SetUserListener.
			sign.modifyPhoneNumber(activity, modifyPhoneNumberListener);
			break;
			
		// 페이스북 아이디 연동
		case MobilePlatform.SET_USER_TYPE_FACEBOOK:
			// Links a facebook id to the signed account through sign.
			sign.setUserFacebookId(activity, setUserFacebookIdListener);
			break;
			
		// Any other type value is answered at once with INVALID_PARAM and no request is made.
		default:
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					INVALID_PARAM,
					"wrong value : setUserType");
			listener.onCompleted(ret);
			break;
		}
	}
	
	/**
	 * Loads the profile of the signed-in user and maps it to a User. Errors reported synchronously
	 * become exceptions, and errors in the reply go to the listener.
	 */
	@Override
	public void getUser(final UserListener listener) throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// Access must have completed. Before that, no request is made and the method throws.
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		String cn = getCn();
		
		// 게임 유저 프로필 정보 가져오기
		OnGetProfileCallback clientCb = new OnGetProfileCallback() {
			@Override
			public void onReceive(int errorCode, Profile profile) {
				// Only code 0 counts as success. The phone number is not copied here, unlike in
				// getUserList.
				if (errorCode == 0) {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(OK, "success");
					User user = ModelFactory.createUser();
					user.setCn(profile.cn);
					user.setProfile(ModelFactory.createProfile());
					user.getProfile().setIntroductryText(profile.introduceText);
					user.getProfile().setNickname(profile.nickname);
					user.getProfile().setProfileImageUrl(profile.profileImage);
					listener.onReceiveUser(ret, user);
				} else {
					int errorResponse = UNKNOWN;
					// 5377 is reported as TIMEOUT and every other non-zero code as UNKNOWN, with
					// the raw code as the message in both cases.
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result ret
							= new net.zalvovan.m.platform.api.Result(errorResponse, Integer.toString(errorCode));
					listener.onReceiveUser(ret, null);
				}
			}
		};
		
		// Both preconditions of the static getProfile are already checked above, so a false here
		// normally comes from community.getProfile and its own last-error code.
		boolean result = getProfile(cn, clientCb);
		if (!result) {
			int errorCode = Error.getLastError();
			// 4865 becomes a null-pointer exception and 4609 an illegal-state exception. Any other
			// code becomes a generic ZalvovanException.
			if (4865 == errorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (4609 == errorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}
	
	/**
	 * Looks up profiles either by cn list or by phone number list, and maps each profile,
	 * including its phone number, to a User.
	 */
	@Override
	public void getUserList(int queryCode, List<String> keyList,
			final UserListListener listener) throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// cn 리스트로 게임유저 프로필 정보 가져오기
		OnGetProfileListCallback cnListCallback = new OnGetProfileListCallback() {
			// The cn and phone callbacks map replies in exactly the same way. The order of users
			// follows profileList.infos.
			@Override
			public void onReceive(int errorCode, ProfileList profileList) {
				if (errorCode == 0) {
					net.zalvovan.m.platform.api.Result userListResult =
							new net.zalvovan.m.platform.api.Result(OK, "success");
					UserList userList = ModelFactory.createUserList();
					List<User> users = new ArrayList<User>();
					for (Profile profile : profileList.infos) {
						User user = ModelFactory.createUser();
						user.setCn(profile.cn);
						user.setProfile(ModelFactory.createProfile());
						user.getProfile().setIntroductryText(profile.introduceText);
						user.getProfile().setNickname(profile.nickname);
						user.getProfile().setProfileImageUrl(profile.profileImage);
						// Copying the phone number lets getInviteList match returned users back to
						// contacts.
						user.getProfile().setPhoneNumber(profile.mobileNumber);
						users.add(user);
					}
					userList.setUserList(users);
					listener.onReceiveUserList(userListResult, userList);
				} else {
					int errorResponse = UNKNOWN;
					// 5377 is reported as TIMEOUT and any other failure as UNKNOWN, with the raw
					// code as the message.
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result userListResult
							= new net.zalvovan.m.platform.api.Result(errorResponse, Integer.toString(errorCode));
					listener.onReceiveUserList(userListResult, null);
				}
			}
		};
		
		// 전화번호 리스트로 게임유저 프로필 정보 가져오기
		OnGetProfileListCallback mobileNumbersCallback = new OnGetProfileListCallback() {
			@Override
			public void onReceive(int errorCode, ProfileList profileList) {
				if (errorCode == 0) {
					net.zalvovan.m.platform.api.Result userListResult =
							new net.zalvovan.m.platform.api.Result(OK, "success");
					UserList userList = ModelFactory.createUserList();
					List<User> users = new ArrayList<User>();
					for (Profile profile : profileList.infos) {
						User user = ModelFactory.createUser();
						user.setCn(profile.cn);
						user.setProfile(ModelFactory.createProfile());
						user.getProfile().setIntroductryText(profile.introduceText);
						user.getProfile().setNickname(profile.nickname);
						user.getProfile().setProfileImageUrl(profile.profileImage);
						user.getProfile().setPhoneNumber(profile.mobileNumber);
						users.add(user);
					}
					userList.setUserList(users);
					listener.onReceiveUserList(userListResult, userList);
				} else {
					int errorResponse = UNKNOWN;
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result userListResult
							= new net.zalvovan.m.platform.api.Result(errorResponse, Integer.toString(errorCode));
					listener.onReceiveUserList(userListResult, null);
				}
			}
		};
		
		// type 별 요청 (0: cn, 1: 전화번호)
		boolean result = false;
		// The key list is passed unchanged, and community decides how to handle empty or duplicate
		// keys.
		if (queryCode == MobilePlatform.SEARCH_TYPE_CN) {
			result = getProfileListByCNList(keyList, cnListCallback);
		} else if (queryCode == MobilePlatform.SEARCH_TYPE_PHONE_NUMBER) {
			result = getProfileListByMobileNumbers(keyList, mobileNumbersCallback);
		} else {
			// Any queryCode other than the two known types is treated as a cn search. For example,
			// queryCode 7 sends keyList as cns.
			result = getProfileListByCNList(keyList, cnListCallback);
		}
		
		// 요청 후 예외 처리 분기
		if (!result) {
			// The same mapping as getUser turns a synchronous refusal into a typed exception.
			int errorCode = Error.getLastError();
			if (4865 == errorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (4609 == errorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}

	/**
	 * Builds the list of phone contacts that can be invited. Mobile numbers are read from the
	 * device, and numbers belonging to self, blocked, deletion-requested or played buddies are
	 * removed. Every remaining contact is returned as a User with name and number but no cn. The
	 * requests run as a chain: block list, then deletion list, then buddy list, then a phone
	 * lookup.
	 */
	@Override
	public void getInviteList(Activity activity, final UserListListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// 핸드폰 연락처를 가져온다.
		Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();
		// Reading this URI needs the READ_CONTACTS permission. Without it, the query throws a
		// SecurityException out of this method.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// Only number, name and type are projected. The column indexes are looked up by name for
		// each row.
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.TYPE,
		};
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		
		// 핸드폰 번호부에서 핸드폰번호만 받는다.
		if (cursor.moveToFirst()) {
			do {
				// TYPE is read as a string and parsed to an int, so that it can be compared with
				// TYPE_MOBILE.
				int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
				String type = cursor.getString(typeIndex);
				int phoneType = Integer.parseInt(type);
				// Home, work and other number types are skipped.
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String number = cursor.getString(numberIndex);
					// Only spaces are stripped. For example, "+1 555 0100" becomes "+15550100",
					// while other separators such as '-' stay and are left to
					// PhoneNumberUtils.compare.
					if (number.contains(" ")) {
						number = number.replaceAll(" ", "");
					}
					
					int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					String name = cursor.getString(nameIndex);
					
					PhoneNumber phoneNumber = new PhoneNumber();
					phoneNumber.number = number;
					phoneNumber.name = name;
					// PhoneNumber equality uses PhoneNumberUtils.compare, so two contacts whose
					// numbers compare equal keep only the first name added.
					contactNumberSet.add(phoneNumber);
				}
			} while (cursor.moveToNext());
		}
		// The cursor is closed before any network request starts. Every later step reads the set
		// built here.
		cursor.close();
		
		// 자신과 이미 연결된 친구의 cn 을 모은다.
		final Set<String> curBuddyCnSet = new HashSet<String>();
		// Adding the caller's own cn excludes the user's own registered number from the invite
		// list.
		curBuddyCnSet.add(getCn());
		
		// 연락처에서 클라이언트의 친구, 블록 친구, 삭제된 친구를 걸러낸다.
		UserListListener userListListener = new UserListListener() {
			// Last step. Users found by phone whose cn is in the exclusion set have their numbers
			// removed from the contacts. Registered users who are not buddies stay in the list.
			@Override
			public void onReceiveUserList(net.zalvovan.m.platform.api.Result result,
					UserList userList) {
				if (result.isSuccess()) {
					List<PhoneNumber> buddyPhoneNumber = new ArrayList<PhoneNumber>();
					for (User user : userList.getUserList()) {
						// 이미 연결된 친구라면 contactNumberSet 에서 지운다.
						if (curBuddyCnSet.contains(user.getCn())) {
							// Only the number is filled in. PhoneNumber equality ignores the name,
							// so removal can match a contact that carries one.
							PhoneNumber phoneNumber = new PhoneNumber();
							phoneNumber.number = user.getProfile().getPhoneNumber();
							buddyPhoneNumber.add(phoneNumber);
						}
					}
					
					// 핸드폰 번호부의 연락처에서 클라이언트의 서비스 친구를 제외한 연락처 리스트를 만든다.
					for (PhoneNumber phoneNumber : buddyPhoneNumber) {
						// remove uses the loose equals, so a server number in a slightly different
						// format still removes the matching contact.
						contactNumberSet.remove(phoneNumber);
					}
					
					// 남은 연락처로 초대 리스트를 만들어서 반환한다.
					UserList ret = ModelFactory.createUserList();
					List<User> users = new ArrayList<User>();
					// Iterates whatever contacts remain. If every contact was removed, the
					// listener gets an empty, successful list.
					for (PhoneNumber phoneNumber : contactNumberSet) {
						User user = ModelFactory.createUser();
						net.zalvovan.m.platform.api.model.Profile profile = ModelFactory.createProfile();
						profile.setNickname(phoneNumber.name);
						profile.setPhoneNumber(phoneNumber.number);
						user.setProfile(profile);
						users.add(user);
					}
					ret.setUserList(users);
					listener.onReceiveUserList(result, ret);
				} else {
					listener.onReceiveUserList(result, null);
				}
			}
		};
		
		// 현재 GameCode 로 클라이언트의 친구 목록을 받는다.
		BuddyListListener buddyListListener = new BuddyListListener() {
			// Third step. It adds the played buddies of this game to the exclusion set, then
			// searches the remaining contact numbers.
			@Override
			public void onReceiveBuddyList(net.zalvovan.m.platform.api.Result result,
					BuddyList buddyList) {
				if (result.isSuccess()) {
					// 클라이언트의 친구를 받는다.
					for (Buddy buddy : buddyList.getPlayedList()) {
						// Only played buddies are added, so a buddy who has not played this game
						// keeps a contact that can be invited.
						curBuddyCnSet.add(buddy.getCn());
					}
					
					// 연락처의 핸드폰번호 리스트를 만든다.
					List<String> phoneNumberList = new ArrayList<String>();
					// All remaining contact numbers are sent in one phone-number search.
					for (PhoneNumber phoneNumber : contactNumberSet) {
						phoneNumberList.add(phoneNumber.number);
					}
					
					// 핸드폰번호로 서비스에 가입된 유저 리스트를 받는다.
					try {
						// getUserList throws only synchronously, for a missing community, bad
						// state or a refused request. The reply then arrives in userListListener.
						getUserList(MobilePlatform.SEARCH_TYPE_PHONE_NUMBER, phoneNumberList, userListListener);
					} catch (ZalvovanException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								EXCEPTION_OCCURE,
								e.getMessage());
						listener.onReceiveUserList(ret, null);
					}
				} else {
					listener.onReceiveUserList(result, null);
				}
			}
		};
		
		// 삭제 요청된 친구를 받는다.
		OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			// Second step. It adds deletion-requested buddies to the exclusion set, then asks for
			// the game's buddy list.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					// The deletion list reports cns inside each buddy's profile, unlike the block
					// list, which has a cn field.
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					// The instance getBuddyList is used here because its listener takes the api
					// BuddyList with played and unplayed lists.
					try {
						// 현재 GameCode 로 클라이언트의 친구가 누구인지 받는다.
						getBuddyList(buddyListListener);
					} catch (ZalvovanException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								EXCEPTION_OCCURE,
								e.getMessage());
						listener.onReceiveUserList(ret, null);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceiveUserList(ret, null);
				}
			}
		};
		
		// 블록 친구 목록을 받는다.
		OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
			// First reply. It adds blocked cns to the exclusion set, then requests the deletion
			// list.
			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if (errorCode == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						curBuddyCnSet.add(blockBuddy.cn);
					}

					// 삭제 요청된 친구 목록을 요청한다.
					boolean result = Manager.getDeletionBuddyList(deletionBuddyListCallback);
					if (!result) {
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(Error.getLastError()));
						listener.onReceiveUserList(ret, null);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceiveUserList(ret, null);
				}
			}
		};
		
		// 블록 목록을 요청한다.
		boolean result = getBlockBuddyList(blockListCallback);
		// A synchronous refusal of the first request reaches the listener before this method
		// returns.
		if (!result) {
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					UNKNOWN,
					Integer.toString(Error.getLastError()));
			listener.onReceiveUserList(ret, null);
		}
	}
	
	// 핸드폰 번호를 사용한 커뮤니티 요청에서 필요한 핸드폰 번호리스트를 만들어 보낸다.
	private boolean getProfileByMobileNumbers(
			Set<PhoneNumber> contactNumberSet,
			Set<PhoneNumber> cacheNumberSet,
			OnGetProfileListCallback profileListCallback) {
		// Keeps the contact numbers that do not loosely match any cached number and sends them all
		// in one phone-number profile request. For example, contacts {A, B} with cache {B} sends
		// [A]. If every number is cached, an empty list is sent.
		List<String> mobileNumbers = new ArrayList<String>();

		// 전화번호부 캐시에 없는 전화번호
		for (PhoneNumber phoneNumber : contactNumberSet) {
			if (!cacheNumberSet.contains(phoneNumber)) {
				mobileNumbers.add(phoneNumber.number);
			}
		}
		
		return getProfileListByMobileNumbers(mobileNumbers, profileListCallback);
	}
	
	// 한번에 송신되는 친구 추가 요청을 정리한다.
	private boolean addBuddy(ProfileList buddyProfile, OnAddBuddyCallback addBuddyCallback) {
		// Collects the cns of the profiles in order and sends them in one addBuddy request, so the
		// callback is answered once for the whole batch.
		List<String> cnList = new ArrayList<String>();
		for (Profile profile : buddyProfile.infos) {
			cnList.add(profile.cn);
		}
		return addBuddy(cnList, addBuddyCallback);
	}

	/**
	 * Sends one buddy request for every registered contact who is not yet connected, and keeps a
	 * cached cn-to-phone book so known numbers are not queried again. The requests run as a chain:
	 * block list, deletion list, full buddy list with cache pruning, phone lookup for uncached
	 * numbers, then addBuddy.
	 */
	@Override
	public void addBuddyFromContact(final Activity activity,
			final AddBuddyFromContactListener listener) throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Only numbers are stored here, without names, because no invite list is built.
		Set<PhoneNumber> contactNumberSet = new HashSet<PhoneNumber>();
		
		// 핸드폰 번호부에서 핸드폰번호만 받는다.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		final String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.TYPE,
		};
		// Reading this URI needs the READ_CONTACTS permission. Without it, the query throws a
		// SecurityException out of this method.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int typeIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
				String type = cursor.getString(typeIndex);
				int phoneType = Integer.parseInt(type);
				if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
					int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String number = cursor.getString(numberIndex);
					if (number.contains(" ")) {
						number = number.replaceAll(" ", "");
					}
					// The name stays null. Equality and the cache comparison use only the number.
					PhoneNumber phoneNumber = new PhoneNumber();
					phoneNumber.number = number;
					contactNumberSet.add(phoneNumber);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		// 캐시 데이터 가져오기
		final CacheStorage cacheStorage = new CacheStorage(activity);
		// The cache is loaded synchronously before any request, and the callbacks below read and
		// save the same CacheStorage instance.
		cacheStorage.loadCache(activity);
		
		// 자신과 이미 연결된 친구의 cn 을 모은다.
		final Set<String> curBuddyCnSet = new HashSet<String>();
		
		// 친구 추가를 요청할 유저의 프로필 리스트
		final ProfileList addBuddyProfile = new ProfileList();
		
		// 현재 클라이언트의 Key 값을 제외한다.
		curBuddyCnSet.add(getCn());
		
		// 친구 추가 요청 결과를 받는다.
		OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {
			// Last step. On success it records every requested buddy in the phone book so that a
			// later run skips their numbers.
			@Override
			public void onReceive(int errorCode, long friendSeq) {
				if (errorCode == 0) {
					// The success Result carries errorCode, which is 0 on this path, with the
					// message "success".
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							errorCode, "success");
					listener.onReceive(ret);
					
					// 서버에 친구 추가 요청을 성공하면 캐시에 저장해둔다.
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					// Every requested profile is cached, because the single callback does not say
					// which individual additions succeeded.
					for (Profile profile : addBuddyProfile.infos) {
						// Spaces are stripped before caching, matching how the contact numbers
						// were normalized.
						phoneBook.addUser(profile.cn, profile.mobileNumber.replace(" ", ""));
					}
					cacheStorage.saveCache(activity);
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 친구 추가 요청 리스트를 만든다.
		OnGetProfileListCallback profileListCallback = new OnGetProfileListCallback() {
			@Override
			public void onReceive(int errorCode, ProfileList profileList) {
				// Fourth step. Profiles found by phone are sorted into cache refreshes for
				// existing connections and new buddy requests.
				if (errorCode == 0) {
					for (Profile profile : profileList.infos) {
						// 이미 친구로 등록된 유저거나, 요청된 친구라면 추가하지 않는다.
						if (curBuddyCnSet.contains(profile.cn)) {
							// 만약 디바이스의 전화번호부 정보가 변경되었다면, 캐시에 반영한다.
							String itemMobileNumber = profile.mobileNumber.replace(" ", "");
							// For a cn that is already connected, only the cached number is
							// refreshed, and no buddy request is made.
							PhoneBook phoneBook = cacheStorage.getPhoneBook();
							String mobileNumber = phoneBook.getPhone(profile.cn);
							// The cached number is kept when it loosely equals the server's
							// number. If it is missing or different, the server's number replaces
							// it. For example, a cache entry "5550100" against a server value "555
							// 0101" is replaced by "5550101".
							if (mobileNumber != null && PhoneNumberUtils.compare(mobileNumber, itemMobileNumber)) {
								continue;
							} else { 
								phoneBook.addUser(profile.cn, itemMobileNumber);
							}
							// Both branches skip the rest of the loop for this profile.
							continue;
						}
						
						// The same cn can be returned for several contact numbers. This scan keeps
						// only the first profile per cn.
						boolean isExist = false;
						for (int i = 0; i < addBuddyProfile.infos.size(); ++i) {
							if (addBuddyProfile.infos.get(i).cn.equals(profile.cn)) {
								isExist = true;
							}
						}
						
						if (!isExist) {
							addBuddyProfile.infos.add(profile);
						}
					}
					// Saved even when nothing will be requested, so refreshed phone entries
					// persist.
					cacheStorage.saveCache(activity);
					
					// 요청된 친구가 없으면 종료한다.
					if (addBuddyProfile.infos.size() == 0) {
						// With nothing to add, the listener gets code 0 with message "0" and no
						// addBuddy request is made.
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								errorCode, Integer.toString(errorCode));
						listener.onReceive(ret);
						return;
					}
					
					// 친구 추가를 요청한다.
					boolean result = addBuddy(addBuddyProfile, addBuddyCallback);
					// A synchronous refusal of addBuddy becomes UNKNOWN with the last-error code.
					if (!result) {
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(Error.getLastError()));
						listener.onReceive(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 친구 목록을 받아 캐시를 정리하고 프로필을 요청한다.
		OnGetBuddyListCallback buddyListCallback = new OnGetBuddyListCallback() {
			// Third step. This static getBuddyList returns every buddy, not only those who played,
			// so all of them are added to the exclusion set before the cache is pruned.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					// 클라이언트의 친구를 받는다.
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						// The set now holds self, blocked, deletion-requested and all buddy cns.
						// Cache entries for any of these survive pruning.
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					// 더 이상 친구가 아닌 유저를 캐시에서 삭제한다.
					PhoneBook phoneBook = cacheStorage.getPhoneBook();
					// Each cached cn outside the set is removed. The numbers of the remaining
					// entries become the set of numbers that need no lookup.
					Set<String> phoneBookCns = phoneBook.getUserCns();
					// Removals are collected first and applied after the loop, so the phone book
					// does not change while its cns are being iterated.
					List<String> deletionTempUser = new ArrayList<String>();
					Set<PhoneNumber> cachePhoneNumbers = new HashSet<PhoneNumber>();
					
					for (Iterator<String> iter = phoneBookCns.iterator(); iter.hasNext(); ) {
						String cn = iter.next();
						if (!curBuddyCnSet.contains(cn)) {
							deletionTempUser.add(cn);
						} else {
							// Built from the cached number only, so it can be compared loosely
							// against contact numbers in getProfileByMobileNumbers.
							PhoneNumber phoneNumber = new PhoneNumber();
							phoneNumber.number = phoneBook.getPhone(cn);
							cachePhoneNumbers.add(phoneNumber);
						}
					}
					
					// The pruned entries are only removed from the in-memory phone book here. They
					// reach storage with the saveCache call in profileListCallback.
					for (String cn : deletionTempUser) {
						phoneBook.removeUser(cn);
					}
					
					// 전화번호부 캐시에 없는 전화번호로 프로필을 요청한다.
					boolean result = getProfileByMobileNumbers(contactNumberSet, cachePhoneNumbers,
							profileListCallback);
					// A synchronous refusal of the profile request ends the chain with UNKNOWN and
					// the last-error code.
					if (!result) {
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(Error.getLastError()));
						listener.onReceive(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 삭제 요청된 친구를 받는다.
		OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			// Second step. It adds deletion-requested cns, then asks for the full buddy list.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					// 클라이언트의 친구가 누구인지 받는다.
					boolean result = getBuddyList(buddyListCallback);
					// A refusal here is reported the same way as at every other step of the chain.
					if (!result) {
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(Error.getLastError()));
						listener.onReceive(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 블록 친구 목록을 받는다.
		OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
			// First reply. It adds blocked cns, then requests the deletion list.
			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if (errorCode == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						curBuddyCnSet.add(blockBuddy.cn);
					}
					
					// 삭제 요청된 친구 목록을 요청한다.
					boolean result = Manager.getDeletionBuddyList(deletionBuddyListCallback);
					// getDeletionBuddyList requires AccessComplete like the other buddy helpers.
					if (!result) {
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(Error.getLastError()));
						listener.onReceive(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 블록 목록을 요청한다.
		boolean result = getBlockBuddyList(blockListCallback);
		// A synchronous refusal of the first request is reported before this method returns.
		if (!result) {
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					UNKNOWN,
					Integer.toString(Error.getLastError()));
			listener.onReceive(ret);
		}
	}
	
	/**
	 * Builds the api BuddyList in three requests: blocked cns, buddies who played this game, then
	 * all buddies. Played buddies get profile details and the others become the unplayed list.
	 * Blocked cns are left out of both lists.
	 */
	@Override
	public void getBuddyList(final BuddyListListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Read once at call time, so the played-games request uses the game code that was current
		// when this method started.
		final String gameCode = getGameCode();
		// Shared by every step. It is filled in step 1 and read in steps 2 and 3.
		final Set<String> blockList = new HashSet<String>();
		// Filled across steps. Step 2 sets the played list and step 3 adds profiles and the
		// unplayed list.
		final BuddyList buddyListModel = ModelFactory.createBuddyList();
		
		// 3. 플레이한 친구의 자세한 프로필을 채우고, 플레이하지 않은 친구는 별도 리스트로 만든다.
		OnGetBuddyListCallback allBuddyListCallback = new OnGetBuddyListCallback() {
			// Step 3. For example, played {A, B}, blocked {B} and all buddies {A, B, C} give
			// played [A with profile] and unplayed [C].
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					List<Buddy> unplayedList = new ArrayList<Buddy>();					
					// Modifies the Buddy objects already stored in the model, so profiles appear
					// in place without building a new played list.
					List<Buddy> playedList = buddyListModel.getPlayedList();
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						boolean isPlayed = false;
						// Blocked buddies are skipped completely, so they appear in neither list.
						if (!blockList.contains(buddy.profile.cn)) {
							for (Buddy playedBuddy : playedList) {
								// Linear search by cn. Each buddy is matched against the played
								// list at most once, and the loop stops at the first match.
								if (!buddy.profile.cn.equals(playedBuddy.getCn())) {
									continue;
								}
								
								isPlayed = true;
								playedBuddy.setProfile(ModelFactory.createProfile());
								playedBuddy.getProfile().setIntroductryText(buddy.profile.introduceText);
								playedBuddy.getProfile().setNickname(buddy.profile.nickname);
								playedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
								break;
							}
							
							// A buddy who is not in the played list becomes an unplayed entry with
							// its own profile.
							if (!isPlayed) {
								Buddy unplayedBuddy = ModelFactory.createBuddy();
								unplayedBuddy.setCn(buddy.profile.cn);
								unplayedBuddy.setProfile(ModelFactory.createProfile());
								unplayedBuddy.getProfile().setIntroductryText(buddy.profile.introduceText);
								unplayedBuddy.getProfile().setNickname(buddy.profile.nickname);
								unplayedBuddy.getProfile().setProfileImageUrl(buddy.profile.profileImage);
								unplayedList.add(unplayedBuddy);
							}
						}
					}
					
					// 버디 리스트 설정
					buddyListModel.setUnplayedList(unplayedList);
					
					// Played buddies missing from the full buddy list stay in the played list
					// without a profile set here.
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(OK, "success");
					listener.onReceiveBuddyList(ret, buddyListModel);
				} else {
					// 5377 is reported as TIMEOUT and any other failure as UNKNOWN, with the raw
					// code as the message.
					int errorResponse = UNKNOWN;
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							errorResponse,
							Integer.toString(errorCode));
					listener.onReceiveBuddyList(ret, null);
				}
			}
		};
		
		// 2. 플레이한 친구 요청
		OnGetBuddyPlayedGameCallback playedListCallback = new OnGetBuddyPlayedGameCallback() {
			// Step 2. It turns the played-game records into Buddy entries holding only a cn, and
			// then requests all buddies.
			@Override
			public void onReceive(int errorCode,
					BuddyPlayedGameList buddyPlayedGameList) {
				if (errorCode == 0) {
					List<Buddy> playedList = new ArrayList<Buddy>();
					for (BuddyPlayedGame buddyPlayedGame : buddyPlayedGameList.infos) {
						// Blocked cns from step 1 are left out of the played list here.
						if (!blockList.contains(buddyPlayedGame.cn)) {
							Buddy buddy = ModelFactory.createBuddy();
							buddy.setCn(buddyPlayedGame.cn);
							playedList.add(buddy);
						}
					}
					buddyListModel.setPlayedList(playedList);
					
					// Overload resolution picks the static getBuddyList taking a callback, which
					// returns the full buddy list without a game code.
					boolean result = getBuddyList(allBuddyListCallback);
					if (!result) {
						// A synchronous refusal is reported through the listener with the
						// last-error code, because throwing from inside a callback would not reach
						// the caller.
						int lastError
							= net.zalvovan.m.community.Error.getLastError();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(lastError));
						listener.onReceiveBuddyList(ret, null);
					}
				} else {
					int errorResponse = UNKNOWN;
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							errorResponse,
							Integer.toString(errorCode));
					listener.onReceiveBuddyList(ret, null);
				}
			}
		};

		// 1. 블록 친구 요청
		OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
			// Step 1. It records blocked cns, then asks which buddies played this game.
			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if (errorCode == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						blockList.add(blockBuddy.cn);
					}
					
					// Uses the game-code overload so that only plays of this game count.
					boolean result = getBuddyPlayedGames(gameCode, playedListCallback);
					if (!result) {
						int lastError
							= net.zalvovan.m.community.Error.getLastError();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(lastError));
						listener.onReceiveBuddyList(ret, null);
					}
				} else {
					int errorResponse = UNKNOWN;
					if (5377 == errorCode) {
						errorResponse = TIMEOUT;
					}
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							errorResponse,
							Integer.toString(errorCode));
					listener.onReceiveBuddyList(ret, null);
				}
			}
		};
		
		boolean result = getBlockBuddyList(blockListCallback);
		if (!result) {
			// Only the first request can fail synchronously toward the caller, and it is mapped to
			// the same exceptions as getUser.
			int errorCode = Error.getLastError();
			if (4865 == errorCode) {
				throw new ZalvovanNullPointerException("Null Pointer Exception");
			} else if (4609 == errorCode) {
				throw new ZalvovanIllegalStateException("Invalid State");
			} else {
				throw new ZalvovanException("Unknown System Error");
			}
		}
	}

	/**
	 * Reads push registration data and reports whether notifications are enabled.
	 */
	@Override
	public void getPushNotification(Context context, final GetPushNotificationListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// push is null when the app meta-data named no push class, so this throws in that
		// configuration even after initialization.
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State : not initialized");
		}
		
		// 푸시 등록 상태를 반환한다.
		push.getRegistedData(context, new GetRegistedDataListener() {
			@Override
			public void onReceived(Result result, JSONObject registedData) {
				// The same response code and message are returned whether the lookup succeeded or
				// failed.
				net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
						result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					// A missing PushAllowFlag defaults to 1, which means disabled.
					int pushAllowFlag = registedData.optInt("PushAllowFlag", 1);
					boolean enable = true;
					// A flag of 1 means disabled. Any other value means enabled, so 0 gives enable
					// true.
					if (1 == pushAllowFlag) {
						enable = false;
					}
					listener.onGetPushNotification(ret, enable);
				} else {
					// On failure the listener is told false rather than given no value.
					listener.onGetPushNotification(ret, false);
				}
			}
		});
	}

	/**
	 * Writes the push allow flag with the current cookies and cn. The mapping is the inverse of
	 * the one getPushNotification reads.
	 */
	@Override
	public void enablePushNotification(Context context, boolean enable,
			final EnablePushNotificationListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (push == null) {
			throw new ZalvovanIllegalStateException("Invalid State : not initialized");
		}
		
		// enable true sends 0 and false sends 1, matching the PushAllowFlag that
		// getPushNotification reads back.
		int pushAllowFlag = 0;
		if (!enable) {
			pushAllowFlag = 1;
		}
		
		// Push 등록 상태를 변경한다.
		push.update(context, getCookieWithoutDomain(), getCn(), pushAllowFlag, null, new UpdatePushListener() {
			// The push module's result is converted and passed on without inspection.
			@Override
			public void onUpdated(Result result) {
				net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
						result.getResponse(), result.getMessage());
				listener.onEnablePushNotification(ret);
			}
		});
	}
	
	/**
	 * Sends a message to one user by creating or obtaining a talk group with that cn, then posting
	 * into it. clientParams is not used.
	 */
	@Override
	public void sendTalk(String receiver, final String message,
			final SendTalkListener listener, Object clientParams) throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// 메시지를 보낸다.
		final OnSendGroupTalkCallback sendGroupTalkCallback = new OnSendGroupTalkCallback() {
			// Success is code 0 only. Failures carry the raw code after the text "send talk
			// failure. : ".
			@Override
			public void onReceive(int errorCode, long clientTalkSeq, long talkSeq) {
				if (errorCode == 0) {
					net.zalvovan.m.platform.api.Result ret
							= new net.zalvovan.m.platform.api.Result(OK, "success");
					listener.onSendTalk(ret);
				} else {
					// The error text includes the numeric code, so a code of 12 reads "send talk
					// failure. : 12".
					net.zalvovan.m.platform.api.Result ret =
							new net.zalvovan.m.platform.api.Result(
									UNKNOWN,
									"send talk failure. : " + Integer.toString(errorCode));
					listener.onSendTalk(ret);
				}
			}
		};
		
		// 대화상대와 교환그룹을 설정한다.
		final OnAddGroupCallback addGroupCallback = new OnAddGroupCallback() {
			// Runs once the group exists and posts the message using the group sequence from the
			// reply.
			@Override
			public void onReceive(int errorCode, long groupSeq, String groupName) {
				if (errorCode == 0) {
					// Type "3" and client sequence 0 are fixed for every message sent through this
					// method, and the game code comes from the environment.
					boolean result = sendGroupTalk(
							getGameCode(), groupSeq, message, "3", 0, sendGroupTalkCallback);
					if (!result) {
						net.zalvovan.m.platform.api.Result ret =
								new net.zalvovan.m.platform.api.Result(
										UNKNOWN,
										"send talk failure.");
						listener.onSendTalk(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret =
							new net.zalvovan.m.platform.api.Result(
									UNKNOWN,
									"add group failure. : " + Integer.toString(errorCode));
					listener.onSendTalk(ret);
				}
			}
		};
		
		// 1. 상대방의 cn 값으로 그룹을 만든다.
		boolean result = addGroup(receiver, null, null, addGroupCallback);
		// The group helper refuses only when community is missing, and then the listener is
		// answered before this method returns.
		if (!result) {
			net.zalvovan.m.platform.api.Result ret =
					new net.zalvovan.m.platform.api.Result(
							UNKNOWN, "add group failure.");
			listener.onSendTalk(ret);
		}
	}
	
	/**
	 * Reports NOT_SUPPORTED through the listener and ignores the message and image.
	 */
	@Override
	public void postComment(String message, Bitmap image, PostCommentListener listener)
			throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		net.zalvovan.m.platform.api.Result result = new net.zalvovan.m.platform.api.Result(
				NOT_SUPPORTED,
				"Do not supported method in this version.");
		listener.onPostComment(result);
	}
	
	/**
	 * Runs an extended function on the current channel and passes the channel's JSON reply
	 * straight to the listener.
	 */
	@Override
	public void execute(Activity activity, MobilePlatform.FunctionCode code, Bundle params,
			final ExecuteListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// 확장 기능 수행시 서버로 부터 응답된 데이터
		ExecuteCallback cb = new ExecuteCallback() {
			// The result JSON is passed through unchanged, or as null when no channel matched.
			@Override
			public void onCompleted(JSONObject result) {
				listener.onCompleted(result);
			}
		};
		
		// Unlike the channel getters below, a missing sign key or channel map throws here instead
		// of answering the listener.
		if (curSignKey == null || channels == null
				|| curSignKey.length() == 0) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Channel data comes from the sign module. Without it, the method throws before any
		// channel call.
		JSONObject channelData = sign.getChannelData();
		if (channelData == null) {
			throw new ZalvovanNullPointerException("channelData is Null");
		}
		
		// With logging on, the raw channel data is printed to standard output.
		if (environment.isLogging) {
			System.out.println(channelData);
		}
		
		// The default sign key maps to the "facebook" channel, as in onActivityResult.
		String key = curSignKey;
		if (key.equals("netmarbles")) {
			key = "facebook";
		}
		
		// A sign type with no created channel gets null here, and the listener then receives a
		// null result.
		Channel channel = channels.get(key);
		if (channel != null) {
			channel.execute(getCookieWithoutDomain(),
					activity, code.getValue(), params, channelData, cb);
		} else {
			listener.onCompleted(null);
		}
	}
	
	/**
	 * Fetches the signed-in user's channel profile and maps it to the api ChannelUser, whose cn is
	 * the signed-in user's own cn.
	 */
	@Override
	public void getChannelUser(Activity activity,
			final ChannelUserListener listener)	throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// 채널 유저 정보를 받아 게임 클라이언트로 전달한다.
		GetChannelUserCallback callback = new GetChannelUserCallback() {
			// A failed reply still goes through with its code and message, but with no user.
			@Override
			public void onReceive(Result result, ChannelUser channelUser) {
				net.zalvovan.m.platform.api.Result ret
						= new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					ChannelProfile profile = ModelFactory.createChannelProfile();
					profile.setNickname(channelUser.nickname);
					profile.setPhoneNumber(channelUser.mobileNumber);
					profile.setProfileImageUrl(channelUser.profileImageUrl);
					
					net.zalvovan.m.platform.api.model.ChannelUser gameChannelUser =
							ModelFactory.createChannelUser();
					// The cn comes from sign, not from the channel reply.
					gameChannelUser.setCn(getCn());
					gameChannelUser.setChannelUserKey(channelUser.channelUserKey);
					gameChannelUser.setProfile(profile);
					
					listener.onReceiveChannelUser(ret, gameChannelUser);
				} else {
					listener.onReceiveChannelUser(ret, null);
				}
			}
		};
		
		// Without a sign key or channels there is no current channel: answered 81921, as below.
		if (curSignKey == null || channels == null
				|| curSignKey.length() == 0) {
			listener.onReceiveChannelUser(new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "not supported method"), null);
			return;
		}
		
		// The default sign key maps to the "facebook" channel.
		String key = curSignKey;
		if (key.equals("netmarbles")) {
			key = "facebook";
		}
		
		// getChannelData may be null here. It is passed on without a check, unlike in execute.
		Channel channel = channels.get(key);
		if (channel != null) {
			channel.getChannelUser(getCookieWithoutDomain(),
					activity, getChannelData(), callback);
		} else {
			// A sign type with no created channel is answered with NOT_SUPPORTED.
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					NOT_SUPPORTED,
					"not supported method");
			listener.onReceiveChannelUser(ret, null);
		}
	}
	
	/**
	 * Looks up channel users by their channel user keys and maps each reply entry to a cn and key
	 * only, with no profile.
	 */
	@Override
	public void getChannelUserList(List<String> keys,
			final ChannelUserListListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// 채널 유저 리스트를 받아 게임 클라이언트로 전달한다.
		GetChannelUserListCallback callback = new GetChannelUserListCallback() {
			// A failed reply is forwarded with its code and message and a null list.
			@Override
			public void onReceive(Result result, ChannelUserList channelUserList) {
				net.zalvovan.m.platform.api.Result ret
						= new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					net.zalvovan.m.platform.api.model.ChannelUserList gameChannelUserList
							= ModelFactory.createChannelUserList();
					List<net.zalvovan.m.platform.api.model.ChannelUser> channelUsers
							= new ArrayList<net.zalvovan.m.platform.api.model.ChannelUser>();
					// Only cn and channel user key are copied from each entry.
					for (ChannelUser channelUser : channelUserList.infos) {
						net.zalvovan.m.platform.api.model.ChannelUser gameChannelUser
								= ModelFactory.createChannelUser();
						gameChannelUser.setCn(channelUser.cn);
						gameChannelUser.setChannelUserKey(channelUser.channelUserKey);
						channelUsers.add(gameChannelUser);
					}
					gameChannelUserList.setChannelUserList(channelUsers);
					listener.onReceiveChannelUserList(ret, gameChannelUserList);
				} else {
					listener.onReceiveChannelUserList(ret, null);
				}
			}
		};
		
		// Without a sign key or channels there is no current channel: answered 81921, as below.
		if (curSignKey == null || channels == null
				|| curSignKey.length() == 0) {
			listener.onReceiveChannelUserList(new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "not supported method"), null);
			return;
		}
		
		// The default sign key maps to the "facebook" channel.
		String key = curSignKey;
		if (key.equals("netmarbles")) {
			key = "facebook";
		}
		
		Channel channel = channels.get(key);
		if (channel != null) {
			// 채널 유저 키를 쉼표로 이어 붙인다.
			String channelUserKey = null;
			// Joins the keys with commas and no spaces. For example, ["a", "b", "c"] gives
			// "a,b,c".
			for (String channelKey : keys) {
				// The string starts out null and becomes empty only once there is a key, so an
				// empty key list sends null to the channel.
				if (channelUserKey == null) {
					channelUserKey = new String();
				}
				
				// A comma is added before every key except the first, so the result never starts
				// or ends with one.
				if (channelUserKey.length() != 0) {
					channelUserKey += ",";
				}
				
				channelUserKey += channelKey;
			}
			
			// All keys go in one request, and the channel answers once for the whole list.
			channel.getChannelUsers(getCookieWithoutDomain(), channelUserKey, callback);
		} else {
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					NOT_SUPPORTED,
					"not supported method");
			listener.onReceiveChannelUserList(ret, null);
		}
	}

	/**
	 * Fetches the channel's played and unplayed buddy lists and maps every entry, with its
	 * profile, to the api types.
	 */
	@Override
	public void getChannelBuddyList(Activity activity,
			final ChannelBuddyListListener listener) throws ZalvovanException {
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		// 채널 친구 목록을 받아 게임 클라이언트로 전달한다.
		GetChannelBuddyListCallback callback = new GetChannelBuddyListCallback() {
			// Both lists are mapped entry by entry in the same way and keep the channel's order.
			@Override
			public void onReceive(Result result, ChannelBuddyList channelBuddyList) {
				net.zalvovan.m.platform.api.Result ret
						= new net.zalvovan.m.platform.api.Result(result.getResponse(), result.getMessage());
				if (result.isSuccess()) {
					net.zalvovan.m.platform.api.model.ChannelBuddyList gameChannelBuddyList
							= ModelFactory.createChannelBuddyList();
					
					// Played and unplayed entries carry cn, channel user key and a profile with
					// nickname, phone and image URL.
					List<ChannelBuddy> playedList = new ArrayList<ChannelBuddy>();
					for (net.zalvovan.m.channel.model.ChannelBuddy channelBuddy : channelBuddyList.playedList) {
						ChannelProfile profile = ModelFactory.createChannelProfile();
						profile.setNickname(channelBuddy.nickname);
						profile.setPhoneNumber(channelBuddy.mobileNumber);
						profile.setProfileImageUrl(channelBuddy.profileImageUrl);
						
						ChannelBuddy buddy = ModelFactory.createChannelBuddy();
						buddy.setCn(channelBuddy.cn);
						buddy.setChannelUserKey(channelBuddy.channelUserKey);
						buddy.setProfile(profile);
						
						playedList.add(buddy);
					}
					gameChannelBuddyList.setPlayedList(playedList);
					
					// The unplayed list is built the same way as the played list above.
					List<ChannelBuddy> unplayedList = new ArrayList<ChannelBuddy>();
					for (net.zalvovan.m.channel.model.ChannelBuddy channelBuddy : channelBuddyList.unplayedList) {
						ChannelProfile profile = ModelFactory.createChannelProfile();
						profile.setNickname(channelBuddy.nickname);
						profile.setPhoneNumber(channelBuddy.mobileNumber);
						profile.setProfileImageUrl(channelBuddy.profileImageUrl);
						
						ChannelBuddy buddy = ModelFactory.createChannelBuddy();
						buddy.setCn(channelBuddy.cn);
						buddy.setChannelUserKey(channelBuddy.channelUserKey);
						buddy.setProfile(profile);
						
						unplayedList.add(buddy);
					}
					gameChannelBuddyList.setUnplayedList(unplayedList);
					
					listener.onReceiveChannelBuddyList(ret, gameChannelBuddyList);
				} else {
					listener.onReceiveChannelBuddyList(ret, null);
				}
			}
		};
		
		// Without a sign key or channels there is no current channel: answered 81921, as below.
		if (curSignKey == null || channels == null
				|| curSignKey.length() == 0) {
			listener.onReceiveChannelBuddyList(new net.zalvovan.m.platform.api.Result(NOT_SUPPORTED, "not supported method"), null);
			return;
		}
		
		String key = curSignKey;
		if (key.equals("netmarbles")) {
			key = "facebook";
		}
		
		// The default sign key was mapped to "facebook" just above, before this lookup.
		Channel channel = channels.get(key);
		if (channel != null) {
			// Passes the current channel data, which may be null.
			channel.getChannelBuddies(getCookieWithoutDomain(), activity, getChannelData(), callback);
		} else {
			// 지원하지 않는 채널이면 즉시 오류를 반환한다.
			net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
					NOT_SUPPORTED,
					"not supported method");
			listener.onReceiveChannelBuddyList(ret, null);
		}
	}

	/**
	 * Sends one buddy request for the channel buddies not yet connected. The requests run as a
	 * chain: block list, deletion list, full buddy list, then the channel buddy list, and a single
	 * addBuddy with the remaining cns.
	 */
	@Override
	public void addBuddyFromChannel(final Activity activity, final AddBuddyFromChannelListener listener)
			throws ZalvovanException {
		if (community == null) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		if (listener == null) {
			throw new ZalvovanNullPointerException("listener is Null");
		}
		
		if (State.AccessComplete != state) {
			throw new ZalvovanIllegalStateException("Invalid State");
		}
		
		// Starts with the caller's own cn and later collects blocked, deletion-requested and buddy
		// cns, all of which are left out of the request.
		final Set<String> curBuddyCnSet = new HashSet<String>();
		
		// 친구 추가를 요청할 채널 친구의 cn 리스트
		final List<String> addChannelBuddyCnList = new ArrayList<String>();
		
		// 현재 클라이언트의 Key 값을 제외합니다.
		curBuddyCnSet.add(getCn());
		
		// 친구 추가 요청 결과를 받습니다.
		OnAddBuddyCallback addBuddyCallback = new OnAddBuddyCallback() {			
			// The outcome of the single batched request is reported once.
			@Override
			public void onReceive(int errorCode, long friendSeq) {
				// The success Result carries code 0 with the message "0".
				if (errorCode == 0) {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							errorCode, Integer.toString(errorCode));
					listener.onReceive(ret);
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 채널 친구 목록에서 친구 추가 요청 대상 리스트를 만든다.
		ChannelBuddyListListener addChannelBuddyListener = new ChannelBuddyListListener() {
			// Last reply before addBuddy. It takes cns from both channel lists in order, skipping
			// missing, empty and already connected ones.
			@Override
			public void onReceiveChannelBuddyList(net.zalvovan.m.platform.api.Result result,
					net.zalvovan.m.platform.api.model.ChannelBuddyList channelBuddyList) {
				// A failed channel reply, including NOT_SUPPORTED when there is no current
				// channel, is passed to the listener unchanged.
				if (result.isSuccess()) {
					for (ChannelBuddy playedBuddy : channelBuddyList.getPlayedList()) {
						String cn = playedBuddy.getCn();
						// Channel buddies without a service cn cannot be requested and are
						// skipped.
						if (cn == null || cn.length() == 0) {
							continue;
						}
						
						if (curBuddyCnSet.contains(cn)) {
							continue;
						}
						
						addChannelBuddyCnList.add(cn);
					}
					
					// Unplayed channel buddies are also requested, so both lists are candidates.
					for (ChannelBuddy unplayedBuddy : channelBuddyList.getUnplayedList()) {
						String cn = unplayedBuddy.getCn();
						if (cn == null || cn.length() == 0) {
							continue;
						}
						
						if (curBuddyCnSet.contains(cn)) {
							continue;
						}
						
						addChannelBuddyCnList.add(cn);
					}
					
					// 요청된 친구가 없으면 종료한다.
					if (addChannelBuddyCnList.size() == 0) {
						// With nothing to add, the successful channel result is passed on as it
						// is.
						listener.onReceive(result);
						return;
					}
					
					// 친구 추가를 요청한다.
					boolean ret = addBuddy(addChannelBuddyCnList, addBuddyCallback);
					// A synchronous refusal of addBuddy becomes UNKNOWN with the last-error code.
					if (!ret) {
						net.zalvovan.m.platform.api.Result addChannelBuddyResult
								= new net.zalvovan.m.platform.api.Result(
										UNKNOWN,
										Integer.toString(Error.getLastError()));
						listener.onReceive(addChannelBuddyResult);						
					}
				} else {
					listener.onReceive(result);
				}
			}
		};
		
		// 클라이언트의 친구를 받은 뒤 채널 친구를 구한다.
		OnGetBuddyListCallback buddyListCallback = new OnGetBuddyListCallback() {
			// Third step. This static getBuddyList returns all buddies, and their cns are excluded
			// before the channel is asked.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					// Cns are read from each buddy's profile.
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					// 채널과의 친구 리스트 가져오기
					try {
						// Without a current channel getChannelBuddyList answers 81921, which is
						// passed on to the listener of this method.
						getChannelBuddyList(activity, addChannelBuddyListener);
					} catch (ZalvovanException e) {
						e.printStackTrace();
						net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
								UNKNOWN,
								Integer.toString(errorCode));
						listener.onReceive(ret);
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 삭제 요청된 친구를 받습니다.
		OnGetDeletionBuddyListCallback deletionBuddyListCallback = new OnGetDeletionBuddyListCallback() {
			// Second step. It adds deletion-requested cns, then requests the full buddy list.
			@Override
			public void onReceive(int errorCode, net.zalvovan.m.community.data.buddy.BuddyList buddyList) {
				if (errorCode == 0) {
					for (net.zalvovan.m.community.data.buddy.Buddy buddy : buddyList.infos) {
						curBuddyCnSet.add(buddy.profile.cn);
					}
					
					// 클라이언트의 친구가 누구인지 받습니다.
					boolean ret = getBuddyList(buddyListCallback);
					// A synchronous refusal is reported through the listener with the last-error
					// code.
					if (!ret) {
						net.zalvovan.m.platform.api.Result buddyListResult
								= new net.zalvovan.m.platform.api.Result(
										UNKNOWN,
										Integer.toString(Error.getLastError()));
						listener.onReceive(buddyListResult);						
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 블록 친구 목록을 받습니다.
		OnGetBlockBuddyListCallback blockListCallback = new OnGetBlockBuddyListCallback() {
			// First reply. It adds blocked cns, then requests the deletion list.
			@Override
			public void onReceive(int errorCode, BlockBuddyList blockBuddyList) {
				if (errorCode == 0) {
					for (BlockBuddy blockBuddy : blockBuddyList.infos) {
						curBuddyCnSet.add(blockBuddy.cn);
					}
					
					// 삭제 요청된 친구 목록을 요청합니다.
					boolean ret = Manager.getDeletionBuddyList(deletionBuddyListCallback);
					// A refusal here ends the chain with UNKNOWN and the last-error code.
					if (!ret) {
						net.zalvovan.m.platform.api.Result buddyListResult
								= new net.zalvovan.m.platform.api.Result(
										UNKNOWN,
										Integer.toString(Error.getLastError()));
						listener.onReceive(buddyListResult);						
					}
				} else {
					net.zalvovan.m.platform.api.Result ret = new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(errorCode));
					listener.onReceive(ret);
				}
			}
		};
		
		// 1. 블록 목록을 가져옵니다.
		boolean result = getBlockBuddyList(blockListCallback);
		// A synchronous refusal of the first request is reported before this method returns.
		if (!result) {
			net.zalvovan.m.platform.api.Result addChannelBuddyResult
					= new net.zalvovan.m.platform.api.Result(
							UNKNOWN,
							Integer.toString(Error.getLastError()));
			listener.onReceive(addChannelBuddyResult);
		}
	}
	
	// 전화번호를 저장하기 위한 자료구조
	public class PhoneNumber {
		/**
		 * Phone entry used in contact sets. Only number takes part in equality, and name is
		 * carried along for the invite list.
		 */
		String number;
		String name;
		
		@Override
		public boolean equals(Object object) {
			// Two entries are equal only when both numbers are non-null and
			// PhoneNumberUtils.compare accepts them. An entry with a null number equals nothing,
			// not even itself, so set lookups and removals never match it.
			boolean result = false;
			if (object != null) {
				if (object instanceof PhoneNumber) {
					PhoneNumber phoneNumber = (PhoneNumber)object;
					if (number != null && phoneNumber.number != null) {
						// The comparison is loose, so numbers that differ in formatting, such as
						// in separators, can still compare equal.
						result = PhoneNumberUtils.compare(number, phoneNumber.number);
					}
				}
			}
			return result;
		}
		
		// PhoneNumberUtils.compare 는 느슨한 비교라 일관된 해시값을 만들 수 없으므로 상수를 반환한다.
		@Override
		public int hashCode() {
			return 0;
		}
	}
	
	/**
	 * <ul>
	 * <li>getState</li>
	 * </ul>
	 * 
	 * <p>현재 연결 상태를 가져오는 메소드입니다.</p>
	 * 
	 * @return public static int
	 * @throws - 
	 */
	public static int getState() {
		// Returns 0, the None value, when the singleton cannot be obtained, with the stack trace
		// printed.
		int result = 0;
		
		try {
			// getInstance gives back the shared instance, and reflection failures are caught
			// below.
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			result = platform.state;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGameCode</li>
	 * </ul>
	 * 
	 * <p>게임코드를 관리하는 메소드입니다.</p>
	 * 
	 * @return public static String
	 * @throws - 
	 */
	public static String getGameCode() {
		// Null when the singleton is unavailable or no environment has been set.
		String gameCode = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			// The static initialize sets the environment before it reads the game code, so this
			// returns the new code during initialization.
			if (platform.environment != null) {
				gameCode = platform.environment.gameCode;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return gameCode;
	}
	
	/**
	 * <ul>
	 * <li>getServerData</li>
	 * </ul>
	 * 
	 * <p>서버 데이터를 가져오는 메소드입니다.</p>
	 * 
	 * @return public static JSONObject
	 * @throws - 
	 */
	public static JSONObject getServerData() {
		// Returns the sign module's server data, or null when sign is missing.
		JSONObject serverData = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign != null) {
				serverData = platform.sign.getServerData();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return serverData;
	}
	
	/**
	 * <ul>
	 * <li>getCookie</li>
	 * </ul>
	 * 
	 * <p>쿠키를 가져오는 메소드입니다.</p>
	 * 
	 * @return public static List<String>
	 * @throws - 
	 */
	public static List<String> getCookie() {
		// Cookies with their domain part. In the code shown, only setNickname uses this variant.
		List<String> cookie = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign != null) {
				cookie = platform.sign.getCookies();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return cookie;
	}
	
	/**
	 * <ul>
	 * <li>getCookieWithoutDomain</li>
	 * </ul>
	 * 
	 * <p>쿠키를 가져오는 메소드입니다.</p>
	 * 
	 * @return public static List<String>
	 * @throws - 
	 */
	public static List<String> getCookieWithoutDomain() {
		// Cookies without their domain part, which nearly every community, push and channel call
		// uses.
		List<String> cookie = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign != null) {
				cookie = platform.sign.getCookiesWithoutDomain();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return cookie;
	}
	
	/**
	 * <ul>
	 * <li>getCn</li>
	 * </ul>
	 * 
	 * <p>서비스 cn 을 관리하는 메소드입니다.</p>
	 * 
	 * @return public static String
	 * @throws - 
	 */
	public static String getCn() {
		// The signed-in user's cn, or null before sign exists. access and setNickname throw when
		// this is null.
		String cn = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign != null) {
				cn = platform.sign.getCn();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return cn;
	}
	
	/**
	 * <ul>
	 * <li>getPinId</li>
	 * </ul>
	 * 
	 * <p>PIN ID 을 관리하는 메소드입니다.</p>
	 * 
	 * @return public static String
	 * @throws - 
	 */
	public static String getPinId() {
		// Returns the sign module's pin id, or null when sign is missing.
		String pinId = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign != null) {
				pinId = platform.sign.getPinId();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return pinId;
	}
	
	/**
	 * <ul>
	 * <li>getEnvironment</li>
	 * </ul>
	 * 
	 * <p>환경설정 값을 관리하는 메소드입니다.</p>
	 * 
	 * @return public static Environment
	 * @throws -
	 */
	public static Environment getEnvironment() {
		// Returns the environment field itself, or null when none is set or the singleton is
		// unavailable.
		Environment environment = null;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			environment = platform.environment; 
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return environment;
	}
	
	/**
	 * <ul>
	 * <li>initialize</li>
	 * </ul>
	 * 
	 * <p>플랫폼을 초기화합니다.</p>
	 * 
	 * @param activity -
	 * @param environment -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean initialize(Activity activity, Environment environment) {
		// Builds each missing module with the saved settingConfig and cipherOption, then moves
		// state to InitComplete. If state is already past None, it returns true and changes
		// nothing.
		boolean result = true;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			// Later calls are no-ops until destroy resets state to None.
			if (platform.state != State.None) {
				result = true;
			} else if (activity == null) {
				Error.setLastError(4865);
				result = false;
			} else if (environment == null) {
				Error.setLastError(4865);
				result = false;
			} else {
				// 플랫폼 초기화 설정
				platform.environment = environment;
				
				// The environment was stored on the singleton just before, so this reads the new
				// game code.
				String gameCode = getGameCode();
				
				// 계정 연동
				if (platform.sign == null) {
					// The sign object is stored before signTypes is checked. If that check fails
					// and a later call retries, sign already exists and this block is skipped.
					platform.sign = new Sign();
					List<String> signTypes = platform.environment.signTypes;
					// Missing sign types stop initialization with 4865, and state stays None.
					if (signTypes == null) {
						Error.setLastError(4865);
						return false;
					}
					
					// Receives the settingConfig and cipherOption prepared by getGMC2. Both are
					// null if this runs without that step.
					platform.sign.initialize(activity,
							signTypes, platform.settingConfig, gameCode,
							environment.isLogging, platform.cipherOption);
					
					// 채널 계정을 설정한다.
					platform.curSignKey = net.zalvovan.m.sign.Sign.getChannelName(platform.settingConfig, gameCode);
				}
				
				// 푸시 연동
				if (platform.push == null) {
					// Push is set up only when the application meta-data supplies the push key.
					String pushClassName = null;
					// getApplicationInfo throws NameNotFoundException for an unknown package. The
					// catch below reports that as 4353.
					ApplicationInfo appInfo = activity.getPackageManager()
							.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = appInfo.metaData;
					// Push is created only when the application meta-data has this key. The value
					// is only checked for non-null. Without it push stays null and the push
					// helpers report 4609. An application without any meta-data has no bundle.
					if (bundle != null) {
						pushClassName = bundle.getString("net.zalvovan.m.platform.api.push");
					}
					if (pushClassName != null) {
						// PushFactory builds the module from the activity. The meta-data value
						// itself is not used.
						platform.push = PushFactory.createPush(activity);
						
						net.zalvovan.m.push.listener.InitializeListener initializeListener = 
								new net.zalvovan.m.push.listener.InitializeListener() {
							@Override
							public void onInitialized(Result result) {
								if (!result.isSuccess()) {
									System.out.println("push init failure : " + result.getMessage());
								}
							}
						};
						// Initialization runs asynchronously, and a failure is only printed. State
						// still reaches InitComplete.
						platform.push.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, initializeListener);
					}
				}
				
				// 커뮤니티 연동
				if (platform.community == null) {
					// CommunityFactory supplies the implementation, and its asynchronous
					// initialization failure is only printed.
					platform.community = CommunityFactory.createCommunity();
					
					// Receives only an error code. A non-zero code is printed and nothing else
					// happens.
					OnInitializeCallback callback = new OnInitializeCallback() {
						@Override
						public void onReceive(int errorCode) {
							if (errorCode != 0) {
								System.out.println("community init failure : " + errorCode);
							}
						}
					};
					// Community gets the cipher option, like sign. Push and the channels are
					// initialized without it.
					platform.community.initialize(activity, platform.settingConfig, gameCode,
							environment.isLogging, platform.cipherOption, callback);
				}
				
				// 채널 연동
				if (platform.channels == null) {
					// The map is assigned before the sign types are checked, so an early return
					// leaves an empty map that later calls will not refill.
					platform.channels = new HashMap<String, Channel>();
					
					// The sign type list also serves as the channel type list, so every sign type
					// is tried as a channel.
					List<String> channelTypes = platform.environment.signTypes;
					if (channelTypes == null) {
						Error.setLastError(4865);
						return false;
					}
					
					for (String channelType : channelTypes) {
						// ChannelFactory returns null for types it has no channel for, and those
						// types get no entry, so the channel getters answer NOT_SUPPORTED for
						// them.
						Channel channel = ChannelFactory.createChannel(channelType);
						if (channel != null) {
							InitializeCallback cb = new InitializeCallback() {
								@Override
								public void onInitialized(Result result) {
									if (!result.isSuccess()) {
										System.out.println("channel init failure : " + result.getMessage());
									}
								}
							};
							// Each channel initializes asynchronously, and failures are only
							// printed.
							channel.initialize(activity, platform.settingConfig, gameCode, environment.isLogging, cb);
							
							// Stored under the sign type string, which is the key that curSignKey
							// lookups use.
							platform.channels.put(channelType, channel);
						}
					}
				}
				
				// HTMon
				if (platform.htmon == null) {
					// Created only when htmon is null. destroy leaves the old instance, so it is
					// reused after a reset.
					platform.htmon = new HTMon();
					
					net.zalvovan.m.platform.htmon.InitializeCallback cb = 
							new net.zalvovan.m.platform.htmon.InitializeCallback() {
						@Override
						public void onInitialized(Result result) {
							if (!result.isSuccess()) {
								System.out.println("htmon init failure : " + result.getMessage());
							}
						}
					};
					// HTMon does not receive the logging flag or the cipher option.
					platform.htmon.initialize(activity, platform.settingConfig, gameCode, cb);
				}
				
				// Set as soon as all modules were created. Their asynchronous initialization may
				// still be running or may later fail.
				platform.state = State.InitComplete;
			}
		} catch (InstantiationException e) {
			// Failing to obtain the singleton is reported as 4353 with false.
			e.printStackTrace();
			Error.setLastError(4353);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Error.setLastError(4353);
			return false;
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>pushRegister</li>
	 * </ul>
	 * 
	 * <p>푸시 등록을 요청합니다.</p>
	 * 
	 * @param context -
	 * @param cookies -
	 * @param registrationId -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean pushRegister(Context context,
			List<String> cookies, String registrationId) {
		// Returns true once the request has been handed to push. The outcome of the registration
		// itself is not reported back.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			// With no push module, the call records 4609 and returns false.
			if (platform.push == null) {
				Error.setLastError(4609);
			} else {
				// The caller supplies the cookies and registration id; nothing here adds session
				// data.
				platform.push.register(context, cookies, registrationId);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>pushUpdate</li>
	 * </ul>
	 * 
	 * <p>푸시 수정을 요청합니다.</p>
	 * 
	 * @param context -
	 * @param cookies -
	 * @param userKey -
	 * @param receiveFlag -
	 * @param registrationId -
	 * @param listener -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean pushUpdate(Context context,
			List<String> cookies, String userKey, Integer receiveFlag,
			String registrationId, UpdatePushListener listener) {
		// Returns whether the update was sent. The server answer goes to the listener.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.push == null) {
				Error.setLastError(4609);
				result = false;
			} else {
				// A null receiveFlag or registrationId is passed through unchanged. The sign-in
				// paths send null for both.
				platform.push.update(context, cookies, userKey, receiveFlag, registrationId, listener);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
			result = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>pushUnregister</li>
	 * </ul>
	 * 
	 * <p>푸시 삭제를 요청합니다.</p>
	 * 
	 * @param context -
	 * @param cookies -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean pushUnregister(Context context, List<String> cookies) {
		// Returns true once the unregister request is handed to push, and false with 4609 when
		// push is missing.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.push == null) {
				Error.setLastError(4609);
			} else {
				// The caller supplies the cookies, and the result of unregistering is not reported
				// back.
				platform.push.unregister(context, cookies);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getDeviceCount</li>
	 * </ul>
	 * 
	 * <p>계정에 등록된 디바이스 대수를 요청합니다.</p>
	 * 
	 * @param listener -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getDeviceCount(DeviceCountListener listener) {
		// Needs only sign, so it works before access. The count arrives through the listener.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign == null) {
				Error.setLastError(4609);
			} else {
				// The returned true means the request was started, not that the count was
				// obtained.
				platform.sign.getDeviceCount(listener);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>setDisconnectDevice</li>
	 * </ul>
	 * 
	 * <p>계정에 등록된 디바이스를 연결 해제 합니다.</p>
	 * 
	 * @param listener -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean setDisconnectDevice(SetDisconnectDeviceListener listener) {
		// Needs only sign. The listener reports the outcome of the disconnect.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.sign == null) {
				Error.setLastError(4609);
			} else {
				// true means the request was handed to sign.
				platform.sign.setDisconnectDevice(listener);
				result = true;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>access</li>
	 * </ul>
	 * 
	 * <p>타이틀에 게임 접속을 요청합니다.</p>
	 * 
	 * @param activity -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean access(Activity activity, OnAccessCallback callback) {
		// Requests game access. A reply with code 0 moves the singleton to AccessComplete before
		// the caller's callback runs.
		boolean result = false;
		
		try {
			// final so the anonymous callback below can set the state on this same instance.
			final Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				// Stored in the static field rather than captured, so an access call made before
				// this reply arrives redirects the reply to the newer callback.
				accessCallback = callback;
				
				OnAccessCallback onAccessCallback = new OnAccessCallback() {
					@Override
					public void onReceive(int errorCode, String cn, String nickname) {
						// Only code 0 moves state forward. Any other code leaves the current
						// state.
						if (errorCode == 0) {
							platform.state = State.AccessComplete;
						}
						// Called for every reply, successful or not, after the state update.
						accessCallback.onReceive(errorCode, cn, nickname);
					}
				};
				
				// Returns community.access's own result, and the request uses cookies without
				// domain.
				result = platform.community.access(getCookieWithoutDomain(), onAccessCallback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getUser</li>
	 * </ul>
	 * 
	 * <p>사용자의 프로필을 요청합니다.</p>
	 * 
	 * @param cn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getUser(String cn, OnGetUserCallback callback) {
		// Looks up a user by cn through community. It needs community and AccessComplete, and
		// otherwise records 4609 and returns false.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				// The result of community.getUser is returned as is. The reply arrives through the
				// callback.
				result = platform.community.getUser(getCookieWithoutDomain(), cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfile</li>
	 * </ul>
	 * 
	 * <p>게임 클라이언트가 요청한 cn 을 넘겨받아 유저 프로필을 요청합니다.</p>
	 * 
	 * @param cn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfile(String cn, OnGetProfileCallback callback) {
		// Profile of the given cn, with the same community and AccessComplete checks as getUser.
		// The instance getUser calls this with the signed-in cn.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				// The boolean reports whether community accepted the request.
				result = platform.community.getProfile(getCookieWithoutDomain(), cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByFacebookIdList</li>
	 * </ul>
	 * 
	 * <p>페이스북 아이디 리스트를 이용하여 유저들의 프로필 정보를 요청합니다.</p>
	 * 
	 * @param idList -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByFacebookIdList(List<String> idList,
			OnGetProfileListCallback callback) {
		// Profiles by facebook ids. It needs community and AccessComplete, records 4609 otherwise,
		// and returns community's own result.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByFacebookIdList(
						getCookieWithoutDomain(), idList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByUserIds</li>
	 * </ul>
	 * 
	 * <p>User id 가 담긴 리스트를 이용하여 유저들의 프로필 정보를 요청합니다.</p>
	 * 
	 * @param userIds -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByUserIds(List<String> userIds,
			OnGetProfileListCallback callback) {
		// Profiles by user ids, with the same checks and 4609 code as the other profile lookups.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByUserIds(
						getCookieWithoutDomain(), userIds, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByNickName</li>
	 * </ul>
	 * 
	 * <p>NickName 이 담긴 리스트를 이용하여 유저들의 프로필 정보를 요청합니다.</p>
	 * 
	 * @param nickname -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByNickName(List<String> nickname,
			OnGetProfileListCallback callback) {
		// Profiles by a list of nicknames, with the same community and AccessComplete checks.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByNickName(
						getCookieWithoutDomain(), nickname, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByCNList</li>
	 * </ul>
	 * 
	 * <p>사용자의 cn 만 담긴 리스트를 활용하여 유저들의 상세한 프로필 정보들을 요청합니다.</p>
	 * 
	 * @param cnList -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByCNList(List<String> cnList,
			OnGetProfileListCallback callback) {
		// Profiles by cn list. getUserList uses it for cn searches and for any unknown query code.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByCNList(
						getCookieWithoutDomain(), cnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByMobileNumbers</li>
	 * </ul>
	 * 
	 * <p>핸드폰번호 만 담겨있는 리스트를 활용하여 유저들의 프로필 정보들을 요청합니다.</p>
	 * 
	 * @param mobileNumbers -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByMobileNumbers(List<String> mobileNumbers,
			OnGetProfileListCallback callback) {
		// Profiles by mobile numbers. getUserList and the contact buddy flow send their number
		// lists through here.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByMobileNumbers(
						getCookieWithoutDomain(), mobileNumbers, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getProfileListByPinIds</li>
	 * </ul>
	 * 
	 * <p>PinId가 담겨있는 리스트를 이용해서 유저들의 프로필을 요청합니다.</p>
	 * 
	 * @param pinIds -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getProfileListByPinIds(List<String> pinIds,
			OnGetProfileListCallback callback) {
		// Profiles by pin ids, refused with 4609 before AccessComplete like the other lookups.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getProfileListByPinIds(
						getCookieWithoutDomain(), pinIds, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>updateProfile</li>
	 * </ul>
	 * 
	 * <p>서버의 사용자 프로필을 갱신합니다.</p>
	 * 
	 * @param profile -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean updateProfile(Profile profile,
			OnUpdateProfileCallback callback) {
		// Sends the given profile to community. It needs community and AccessComplete, and the
		// outcome arrives through the callback.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.updateProfile(
						getCookieWithoutDomain(), profile, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}

		return result;
	}
	
	/**
	 * <ul>
	 * <li>getBuddyList</li>
	 * </ul>
	 * 
	 * <p>자신의 친구 리스트를 구합니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getBuddyList(OnGetBuddyListCallback callback) {
		// All buddies regardless of game. Both addBuddy flows and step 3 of the instance
		// getBuddyList use this overload.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				// The request uses cookies without domain, like the other community calls.
				result = platform.community.getBuddyList(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getBuddyList</li>
	 * </ul>
	 * 
	 * <p>해당 gameCode 에서 친구 리스트를 구합니다.</p>
	 * 
	 * @param gameCode -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getBuddyList(String gameCode, OnGetBuddyListCallback callback) {
		// Buddy list for one game code. It has the same preconditions as the overload without a
		// code.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getBuddyList(
						getCookieWithoutDomain(), gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}

	/**
	 * 
	 * <ul>
	 * <li>getBuddyNum</li>
	 * </ul>
	 * 
	 * <p>버디의 수를 구한다.</p>
	 * 
	 * @param callback
	 * @return boolean
	 * @throws -
	 */
	public static boolean getBuddyNum(OnGetBuddyNumCallback callback) {
		// Buddy count through community, with the same community and AccessComplete checks.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getBuddyNum(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}

	/**
	 * <ul>
	 * <li>getBlockBuddyList</li>
	 * </ul>
	 * 
	 * <p>차단한 친구 리스트를 구합니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getBlockBuddyList(OnGetBlockBuddyListCallback callback) {
		// Blocked users. Every buddy flow in this class starts with this request.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getBlockBuddyList(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>addBuddy</li>
	 * </ul>
	 * 
	 * <p>여러명의 유저들에게 친구신청을 보냅니다.</p>
	 * 
	 * @param buddyCnList -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean addBuddy(List<String> buddyCnList, OnAddBuddyCallback callback) {
		// Sends one request for all cns in the list, and the callback answers once for the batch.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.addBuddy(
						getCookieWithoutDomain(), buddyCnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}	
	
	/**
	 * <ul>
	 * <li>removeBuddy</li>
	 * </ul>
	 * 
	 * <p>사용자의 친구를 삭제합니다.</p>
	 * 
	 * @param buddyCn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean removeBuddy(String buddyCn, OnRemoveBuddyCallback callback) {
		// Removes one buddy by cn and needs AccessComplete, like the other buddy helpers.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.removeBuddy(
						getCookieWithoutDomain(), buddyCn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>addBlockBuddy</li>
	 * </ul>
	 * 
	 * <p>사용자를 친구 차단합니다.</p>
	 * 
	 * @param blockBuddyCn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean addBlockBuddy(List<String> blockBuddyCn, OnAddBlockBuddyCallback callback) {
		// Blocks every cn in the list with a single request.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.addBlockBuddy(
						getCookieWithoutDomain(), blockBuddyCn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>removeBlockBuddy</li>
	 * </ul>
	 * 
	 * <p>사용자를 친구 차단해제합니다.</p>
	 * 
	 * @param blockBuddyCn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean removeBlockBuddy(String blockBuddyCn, OnRemoveBlockBuddyCallback callback) {
		// Unblocks one cn and needs community and AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.removeBlockBuddy(
						getCookieWithoutDomain(), blockBuddyCn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getBuddyPlayedGames</li>
	 * </ul>
	 * 
	 * <p>게임을 플레이한 자신의 친구 리스트를 가져옵니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getBuddyPlayedGames(OnGetBuddyPlayedGameCallback callback) {
		// Played-game records of buddies without a game filter.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getBuddyPlayedGames(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getBuddyPlayedGames</li>
	 * </ul>
	 * 
	 * <p>자신의 친구 리스트를 gamecode로 가져옵니다.</p>
	 * 
	 * @param gameCode -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getBuddyPlayedGames(String gameCode, OnGetBuddyPlayedGameCallback callback) {
		// Played-game records limited to one game code. The instance getBuddyList passes the
		// environment's game code.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getBuddyPlayedGames(
						getCookieWithoutDomain(), gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getDeletionBuddyList</li>
	 * </ul>
	 * 
	 * <p>자신의 친구 리스트중 삭제 요청된 친구 리스트를 가져옵니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getDeletionBuddyList(OnGetDeletionBuddyListCallback callback) {
		// Buddies with pending deletion requests. The contact, invite and channel flows exclude
		// them.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getDeletionBuddyList(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGameMasterList</li>
	 * </ul>
	 * 
	 * <p>게임 마스터 목록을 요청합니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGameMasterList(OnGetGameMasterListCallback callback) {
		// Checks only that community exists, not the state, so it can run before access. No
		// cookies are sent.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				// The callback type is the same as getGameMasterExtendList's.
				result = platform.community.getGameMasterList(callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGameMasterExtendList</li>
	 * </ul>
	 * 
	 * <p>게임 마스터 확장 목록을 요청합니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGameMasterExtendList(OnGetGameMasterListCallback callback) {
		// Same checks as getGameMasterList, with no cookies and no state requirement.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGameMasterExtendList(callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGamePlayHistoryList</li>
	 * </ul>
	 * 
	 * <p>플레이한 게임 목록을 요청합니다.</p>
	 * 
	 * @param cn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGamePlayHistoryList(String cn, OnGetGamePlayHistoryListCallback callback) {
		// Play history of a cn across games. It needs community and AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGamePlayHistoryList(
						getCookieWithoutDomain(), cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGamePlayHistoryList</li>
	 * </ul>
	 * 
	 * <p>플레이 히스토리에서 해당 게임 히스토리를 요청합니다.</p>
	 * 
	 * @param cn -
	 * @param gameCode -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGamePlayHistoryList(String cn, String gameCode, OnGetGamePlayHistoryListCallback callback) {
		// Play history of a cn for one game code, with the same preconditions.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGamePlayHistoryList(
						getCookieWithoutDomain(), cn, gameCode, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getRecentGamePlayHistory</li>
	 * </ul>
	 * 
	 * <p>최근 플레이한 게임 기록을 요청합니다.</p>
	 * 
	 * @param cn -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getRecentGamePlayHistory(String cn, OnGetRecentGamePlayHistoryCallback callback) {
		// Most recent play record of a cn, refused with 4609 before AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getRecentGamePlayHistory(
						getCookieWithoutDomain(), cn, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGroupList</li>
	 * </ul>
	 * 
	 * <p>내 교환그룹 리스트를 얻는다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGroupList(OnGetGroupListCallback callback) {
		// From here on, most group and talk helpers check only that community exists, so they do
		// not require AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGroupList(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>addGroup</li>
	 * </ul>
	 * 
	 * <p>교환그룹을 생성합니다.</p>
	 * 
	 * @param buddyCn -
	 * @param fixedGroupFlag -
	 * @param groupName -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean addGroup(String buddyCn, String fixedGroupFlag,
			String groupName, OnAddGroupCallback callback) {
		// Creates a talk group with one buddy. sendTalk passes null for the fixed flag and name.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				// The boolean result of community.addGroup is returned, and the group sequence
				// arrives in the callback.
				result = platform.community.addGroup(
						getCookieWithoutDomain(), buddyCn, fixedGroupFlag, groupName, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>removeGroup</li>
	 * </ul>
	 * 
	 * <p>내 교환그룹을 삭제합니다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean removeGroup(long groupSeq, OnRemoveGroupCallback callback) {
		// Deletes a group by sequence, checking only that community exists.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.removeGroup(getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>inviteGroup</li>
	 * </ul>
	 * 
	 * <p>교환그룹에 친구들을 초대합니다.</p>
	 * 
	 * @param groupSeq -
	 * @param buddyCnList -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean inviteGroup(long groupSeq, List<String> buddyCnList,
			OnInviteGroupCallback callback) {
		// Invites all cns in the list to one group in a single request.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.inviteGroup(
						getCookieWithoutDomain(), groupSeq, buddyCnList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGroupProfiles</li>
	 * </ul>
	 * 
	 * <p>교환그룹에 속한 유저 프로필 정보 가져오기</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGroupProfiles(long groupSeq, OnGetGroupProfileListCallback callback) {
		// Profiles of a group's members, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGroupProfiles(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGroupTalkList</li>
	 * </ul>
	 * 
	 * <p>교환그룹 대화내용을 받는다.</p>
	 * 
	 * @param groupSeq -
	 * @param size -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGroupTalkList(long groupSeq, int size, OnGetGroupTalkListCallback callback) {
		// Talk messages of a group with a size limit. No starting sequence or type is given.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGroupTalkList(
						getCookieWithoutDomain(), groupSeq, size, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGroupTalkList</li>
	 * </ul>
	 * 
	 * <p>교환그룹 대화내용을 받는다.</p>
	 * 
	 * @param groupSeq -
	 * @param size -
	 * @param talkSeq -
	 * @param type -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGroupTalkList(long groupSeq, int size, long talkSeq,
			String type, OnGetGroupTalkListCallback callback) {
		// Variant that also takes a talk sequence and a type string, passed to community
		// unchanged.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGroupTalkList(
						getCookieWithoutDomain(), groupSeq, size, talkSeq, type, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getGroupNewTalkNum</li>
	 * </ul>
	 * 
	 * <p>교환그룹 새로 쌓인 대화 수를 가져온다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getGroupNewTalkNum(long groupSeq,
			OnGetGroupNewTalkNumCallback callback) {
		// New-message count for one group, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getGroupNewTalkNum(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getAllGroupNewTalkNum</li>
	 * </ul>
	 * 
	 * <p>모든 교환그룹 새로 쌓인 대화 수를 가져온다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getAllGroupNewTalkNum(OnGetAllGroupNewTalkNumCallback callback) {
		// New-message counts for all groups in one request.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getAllGroupNewTalkNum(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>sendGroupTalk</li>
	 * </ul>
	 * 
	 * <p>교환그룹에 메시지를 전송합니다.</p>
	 * 
	 * @param gameCode -
	 * @param groupSeq -
	 * @param message -
	 * @param type -
	 * @param clientTalkSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean sendGroupTalk(String gameCode, long groupSeq,
			String message, String type, long clientTalkSeq,
			OnSendGroupTalkCallback callback) {
		// Posts a message into a group. Only community is checked here, while the instance
		// sendTalk requires AccessComplete before reaching this.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				// The game code is a parameter here, unlike the push-activate helpers, which read
				// it from the environment.
				result = platform.community.sendGroupTalk(
						getCookieWithoutDomain(), gameCode, groupSeq, message, type, clientTalkSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getFixedGroupList</li>
	 * </ul>
	 * 
	 * <p>고정된 교환그룹 리스트를 가져옵니다.</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getFixedGroupList(OnGetFixedGroupListCallback callback) {
		// Fixed groups, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getFixedGroupList(
						getCookieWithoutDomain(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>removeFixedGroup</li>
	 * </ul>
	 * 
	 * <p>고정된 교환그룹을 삭제합니다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean removeFixedGroup(long groupSeq, OnRemoveFixedGroupCallback callback) {
		// Removes a fixed group by sequence, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.removeFixedGroup(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getTalkGroupReadSeq</li>
	 * </ul>
	 * 
	 * <p>교환그룹 참여자들의 읽음 시퀀스 리스트를 받습니다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getTalkGroupReadSeq(long groupSeq, OnGetTalkGroupReadSeqListCallback callback) {
		// Read sequences of a group's members, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getTalkGroupReadSeq(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getMyLastReadTalkSeq</li>
	 * </ul>
	 * 
	 * <p>내가 읽은 교환그룹 메시지 시퀀스를 받습니다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getMyLastReadTalkSeq(long groupSeq, OnGetMyLastReadTalkSeqCallback callback) {
		// The caller's last read sequence in a group, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getMyLastReadTalkSeq(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}

	/**
	 * <ul>
	 * <li>getLastTalkSeq</li>
	 * </ul>
	 * 
	 * <p>교환그룹의 마지막 메시지 시퀀스를 받습니다.</p>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getLastTalkSeq(long groupSeq, OnGetLastTalkSeqCallback callback) {
		// Latest message sequence of a group, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getLastTalkSeq(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>setDisablePushActivate</li>
	 * </ul>
	 * 
	 * <p>PUSH 비활성</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean setDisablePushActivate(OnSetPushActivateCallback callback) {
		// Turns off push activation for the current game code, and needs community and
		// AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				// The game code is read from the environment at call time.
				result = platform.community.setDisablePushActivate(
						getCookieWithoutDomain(), getGameCode(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>setEnablePushActivate</li>
	 * </ul>
	 * 
	 * <p>PUSH 활성</p>
	 * 
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean setEnablePushActivate(OnSetPushActivateCallback callback) {
		// Turns on push activation for the current game code, with the same preconditions as the
		// disable call.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.setEnablePushActivate(
						getCookieWithoutDomain(), getGameCode(), callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>getPushActivate</li>
	 * </ul>
	 * 
	 * <p>PUSH 활성 여부</p>
	 * 
	 * @param userList -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean getPushActivate(List<String> userList,
			OnGetPushActivateCallback callback) {
		// Push activation state for the listed users, refused with 4609 before AccessComplete.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else if (State.AccessComplete != platform.state) {
				Error.setLastError(4609);
			} else {
				result = platform.community.getPushActivate(
						getCookieWithoutDomain(), userList, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>readNotificationEvent</li>
	 * </ul>
	 * 
	 * <p>알림 이벤트를 읽는다.</p>
	 * 
	 * @param groupSeq -
	 * @param talkNumber -
	 * @param uuid -
	 * @param castType -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean readNotificationEvent(long groupSeq, long talkNumber,
			String uuid, String castType, OnNotificationEventCallback callback) {
		// Reads a notification event, checking only that community exists.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.readNotificationEvent(
						getCookieWithoutDomain(), groupSeq, talkNumber, uuid, castType, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>writeNotificationEvent</li>
	 * </ul>
	 * 
	 * <p>알림 이벤트를 전송한다.</p>
	 * 
	 * @param groupSeq -
	 * @param talkSeq -
	 * @param uuid -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean writeNotificationEvent(long groupSeq, long talkSeq,
			String uuid, OnWriteNotificationEventCallback callback) {
		// Writes a notification event by talk sequence and uuid, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.writeNotificationEvent(
						getCookieWithoutDomain(), groupSeq, talkSeq, uuid, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>writeNotificationEvent</li>
	 * </ul>
	 * 
	 * @param groupSeq -
	 * @param listenKey -
	 * @param cast -
	 * @param content -
	 * @param contentType -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean writeNotificationEvent(long groupSeq, String listenKey,
			String cast, String content, String contentType,
			OnWriteNotificationEventCallback callback) {
		// Overload that writes an event from a listen key, cast, content and content type, with
		// the same single check.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.writeNotificationEvent(
						getCookieWithoutDomain(), groupSeq, listenKey, cast, content, contentType, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>goInNotificationEvent</li>
	 * </ul>
	 * 
	 * @param groupSeq -
	 * @param inviteCnt -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean goInNotificationEvent(long groupSeq, int inviteCnt,
			OnNotificationEventCallback callback) {
		// Group enter event with an invite count, checking only community.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.goInNotificationEvent(
						getCookieWithoutDomain(), groupSeq, inviteCnt, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
	
	/**
	 * <ul>
	 * <li>goOutNotificationEvent</li>
	 * </ul>
	 * 
	 * @param groupSeq -
	 * @param callback -
	 * @return public static boolean
	 * @throws - 
	 */
	public static boolean goOutNotificationEvent(long groupSeq,
			OnNotificationEventCallback callback) {
		// Group leave event, checking only that community exists, and returns community's result.
		boolean result = false;
		
		try {
			Manager platform = net.zalvovan.m.platform.api.manager.AbstractManager.getInstance(Manager.class);
			if (platform.community == null) {
				Error.setLastError(4609);
			} else {
				result = platform.community.goOutNotificationEvent(
						getCookieWithoutDomain(), groupSeq, callback);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Error.setLastError(4353);
		}
		
		return result;
	}
}
