/*
 * Defines the push API that a runtime-chosen implementation fulfils, and holds the broadcast
 * action strings shared by NCMService, PushBroadcastReceiver and the implementations. PushFactory
 * picks the subclass. Callers then initialize it, register, update or unregister with session
 * cookies or a user key, and finally call destroy.
 */
package net.zalvovan.m.push;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

public abstract class Push {
	
	/**
	 * Reported under the "push-api" key by the static getVersion.
	 */
	public static final String VERSION = "2.0.3_r1";
	
	/**
	 * Broadcast by the polling thread for each message; PushBroadcastReceiver forwards it to
	 * PushIntentService.
	 */
	public static final String ACTION_RECEIVED_DATA = "zalvovan.push.action.RECEIVED_DATA";
	/**
	 * Fired by the alarm NCMService arms on destruction, so the receiver can restart the service.
	 */
	public static final String ACTION_AWAKE_SERVICE = "zalvovan.push.action.AWAKE_SERVICE";
	public static final String ACTION_PUSH_REGISTERED = "zalvovan.push.action.PUSH_REGISTERED";
	public static final String ACTION_PUSH_UNREGISTERED = "zalvovan.push.action.PUSH_UNREGISTERED";
	
	/**
	 * Adds the entry to the caller's map in place and returns that same map. A null map is
	 * returned as null with nothing added.
	 */
	public static Map<String, String> getVersion(Map<String, String> versions) {
		if (versions != null)
			versions.put("push-api", VERSION);
		return versions;
	}
	
	public abstract String getVersion();
	
	public abstract void initialize(Context context, SettingConfig config, String gameCode, boolean logging, InitializeListener listener); 
	
	public abstract void getRegistedData(Context context, GetRegistedDataListener listener);

	public abstract void sendPush();
	
	public abstract void register(Context context, List<String> cookies, String registrationId); 
	
	public abstract void unregister(Context context, List<String> cookies);
	
	public abstract void update(Context context, List<String> cookies, String userKey, Integer pushAllowFlag, String registrationId, UpdatePushListener listener);

	public abstract void update(Context context, String userKey, Integer pushAllowFlag, String registrationId, UpdatePushListener listener);
	
	public abstract void destroy(Context context);
}
