package net.zalvovan.m.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.channel.callback.ExecuteCallback;
import net.zalvovan.m.channel.callback.GetChannelBuddyListCallback;
import net.zalvovan.m.channel.callback.GetChannelUserCallback;
import net.zalvovan.m.channel.callback.GetChannelUserListCallback;
import net.zalvovan.m.channel.callback.InitializeCallback;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.sign.storage.SDCardCommonFileStorage;

import org.json.JSONObject;

/**
 * Class for channel-independent request.
 */
public abstract class Channel {

	/**
	 * These codes are passed as functionCode to execute. They are plain string values, so changing
	 * one changes the request it names.
	 */
	public class FunctionCode {

		/**
		 * execute request to inviting buddies into game
		 */
		public static final String INVITE_BUDDY = "invite_buddy";

		/**
		 * execute request to sending message to buddy
		 */
		public static final String SEND_MESSAGE = "send_message";

		/**
		 * execute request to adding buddy
		 */
		public static final String ADD_BUDDY = "add_buddy";

		/**
		 * execute request to sharing channel feed
		 */
		public static final String SHARE_SNS = "share_sns";

		/**
		 * execute request to uploading score
		 */
		public static final String UPLOAD_SCORE = "upload_score";

		/**
		 * execute request to getting rank
		 */
		public static final String GET_RANK = "get_rank";

		/**
		 * execute request to getting buddy rank
		 */
		public static final String GET_BUDDY_RANK = "get_buddy_rank";

		/**
		 * execute request to getting user
		 */
		public static final String GET_USER = "get_user";

		/**
		 * execute request to update channel user profile
		 */
		public static final String UPDATE_PROFILE = "update_profile";

		/**
		 * execute request to getting buddy list
		 */
		public static final String GET_BUDDY_LIST = "get_buddy_list";

		/**
		 * execute request to getting contact buddy list
		 */
		public static final String GET_CONTACT_BUDDY_LIST = "get_contact_buddy_list";
	}

	public static final String QIHOO360 = "qihoo360";
	public static final String FACEBOOK = "facebook";
	public static final String NETMARBLES = "netmarbles";


	/**
	 * This is the version of this channel API, reported under the "channel-api" key. getVersion()
	 * returns the implementation's own version instead.
	 */
	public static final String VERSION = "1.0.1_r1";

	/**
	 * This adds an entry to the caller's map and returns that same map. With null it adds nothing
	 * and returns null.
	 */
	public static Map<String, String> getVersion(Map<String, String> versionList) {
		if (versionList != null) {
			versionList.put("channel-api", VERSION);
		}

		return versionList;
	}

	/**
	 * The channel code saved for gameCode is read through a new SD-card storage object built from
	 * config on each call. The result is returned unchanged.
	 */
	public static String getChannelName(SettingConfig config, String gameCode) {
		SDCardCommonFileStorage fileStorage = new SDCardCommonFileStorage(config);
		String channelName = fileStorage.loadChannelCode(gameCode);

		return channelName;
	}

	/**
	 * initialize api
	 *
	 * @param activity The activity to use the api
	 * @param config SettingConfig object
	 * @param gameCode code of the game using the channel
	 * @param isDebugMode level of logging and debugging
	 * @param callback listener for initializing
	 */
	public abstract void initialize(Activity activity, SettingConfig config, String gameCode, boolean isDebugMode, InitializeCallback callback);

	/**
	 * execute request to call
	 *
	 * @param cookie platform sign-in cookies sent with the request
	 * @param activity The activity to use the method
	 * @param functionCode channel-independent function code
	 * @param extras additional data for the function
	 * @param channelData JSON object of the channel sign-in data
	 * @param callback listener for executing callback
	 */
	public abstract void execute(List<String> cookie, Activity activity, String functionCode, Bundle extras, JSONObject channelData, ExecuteCallback callback);

	/**
	 * get the given channel's user
	 *
	 * @param cookie platform sign-in cookies sent with the request
	 * @param activity The activity to use the method
	 * @param channelData JSON object of the channel sign-in data
	 * @param callback listener for getting channel user
	 */
	public abstract void getChannelUser(List<String> cookie, Activity activity, JSONObject channelData, GetChannelUserCallback callback);

	/**
	 * get channel user list of criteria
	 *
	 * @param cookie platform sign-in cookies sent with the request
	 * @param channelUserKeys comma-separated channel user keys
	 * @param callback listener for getting channel user list
	 */
	public abstract void getChannelUsers(List<String> cookie, String channelUserKeys, GetChannelUserListCallback callback);

	/**
	 * get buddies (Friends) of the channel
	 *
	 * @param cookie platform sign-in cookies sent with the request
	 * @param activity The activity to use the method
	 * @param channelData JSON object of the channel sign-in data
	 * @param callback listener for getting buddies (Friends)
	 */
	public abstract void getChannelBuddies(List<String> cookie, Activity activity, JSONObject channelData, GetChannelBuddyListCallback callback);

	/**
	 * delegate the activity result to the channel
	 *
	 * @param activity The activity to use the method
	 * @param requestCode requestCode
	 * @param resultCode resultCode
	 * @param data data
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * release the channel
	 *
	 * @param context The context to use the method
	 */
	public abstract void destroy(Context context);

	/**
	 * This is the version of the concrete channel implementation, not the static VERSION of this
	 * API.
	 */
	public abstract String getVersion();

}
