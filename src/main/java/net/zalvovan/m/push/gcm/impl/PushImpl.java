/*
 * Implements the push client on top of GCM. initialize reads the GCM sender id from manifest
 * meta-data, gets the push server's base URL from a cached or freshly fetched GMC2 dictionary, and
 * then starts GCM registration. The register, update and unregister methods build a
 * pushInformation JSON object holding the service code and a device key derived from the MAC
 * address, and send it to the server's /devices endpoint as a POST, PUT or DELETE through a
 * PushThread. getRegistedData sends the same two values to that endpoint as a GET parameter map.
 * SharedPreferencesStorage keeps the registration id, the user key and a first-registration flag.
 * These change only after a response with HTTP 200 or 201 and a body errorCode of 0. The request
 * methods depend on storage and pushUrl, and only initialize sets them.
 */
package net.zalvovan.m.push.gcm.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gcm.GCMRegistrar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.gcm.impl.network.NetworkEnvironment;
import net.zalvovan.m.push.gcm.impl.network.PushCallback;
import net.zalvovan.m.push.gcm.impl.network.PushThread;
import net.zalvovan.m.push.gcm.impl.result.ResultImpl;
import net.zalvovan.m.push.gcm.impl.storage.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushImpl extends Push {
	static final String VERSION = "2.0.3_r1";

	/**
	 * When true, each request URL and each raw response body is printed to standard output.
	 */
	private boolean logging = false;	
	private SettingConfig config;
	/**
	 * Sent as serviceCode in every request.
	 */
	private String gameCode;
	/**
	 * Created in initialize only once a sender id is found; until then it is null, so register and
	 * update cannot run before a successful initialize.
	 */
	private SharedPreferencesStorage storage;
	/**
	 * Base URL taken from the GMC2 "push_url" entry; every request appends "/devices", so a base
	 * of X targets X/devices.
	 */
	private String pushUrl;
    
    @Override
    public String getVersion() {
    	return PushImpl.VERSION;
    }

	/**
	 * Reports exactly one result to the listener on each path, though the result comes later when
	 * the GMC2 dictionary has to be fetched over the network.
	 */
	@Override
	public void initialize(Context context, SettingConfig config, String gameCode, boolean logging, final InitializeListener listener) {
		this.config = config;
		this.gameCode = gameCode;
		this.logging = logging;
		
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// A failed package lookup leaves appInfo null; the failure is reported and nothing further
		// runs.
		if(appInfo == null) {
			Result r = new ResultImpl(65538, "initialize failure");
			listener.onInitialized(r);
			return;
		}

		//gcm sender id
		final String senderId = appInfo.metaData == null ? null : appInfo.metaData.getString("net.zalvovan.m.push.id");
		// Missing meta-data and a missing net.zalvovan.m.push.id key both end here.
		if(senderId == null) {
			Result r = new ResultImpl(65538, "initialize failure - senderId is null");
			listener.onInitialized(r);
			return;
		}
		
		// Handles the fetched dictionary. On success with a push_url it reports the controller's
		// result and starts GCM registration. On success without a push_url it reports a failure.
		// On failure it passes the controller's result through unchanged.
		OnGetGMC2Listener gmc2Listener = new OnGetGMC2Listener() {
			@Override
			public void onGetGMC2(Result result, Map<String, String> dictionary) {
				if(result.isSuccess()) {
					pushUrl = dictionary.get("push_url");
					if(pushUrl != null) {
						// The listener hears about success before GCM registration is requested.
						// The registration id arrives later through GCMIntentService.onRegistered.
						listener.onInitialized(result);
						GCMRegistrar.checkDevice(context);
					    // checkDevice and checkManifest throw if the device or the manifest does
					    // not meet GCM's requirements, so register is reached only when both
					    // checks pass.
					    GCMRegistrar.checkManifest(context);
					    GCMRegistrar.register(context, senderId);
					} else {
						Result r = new ResultImpl(65538, "initialize failure");
						listener.onInitialized(r);
					}
				} else {
					listener.onInitialized(result);
				}
			}
		};
		
		// Created before either branch below, so storage already exists by the time any GCM
		// callback can lead to register.
		storage = new SharedPreferencesStorage(context, config);
		
		Map<String, String> dictionary = DataManager.loadGMC2(config, context);
		// A null cache, an empty cache, or a cache without push_url all fall back to fetching from
		// the network.
		if(dictionary != null && dictionary.size() != 0) {
			pushUrl = dictionary.get("push_url");
			if(pushUrl == null) {
				GMC2Controller controller = new GMC2Controller();
				controller.getGMC2(context, config, gmc2Listener);
			} else {
				// With a cached URL, success is reported synchronously, before GCM registration
				// starts.
				Result r = new ResultImpl(0, "initialize success");
				listener.onInitialized(r);
				GCMRegistrar.checkDevice(context);
			    GCMRegistrar.checkManifest(context);
			    GCMRegistrar.register(context, senderId);
			}
		} else {
			GMC2Controller controller = new GMC2Controller();
			controller.getGMC2(context, config, gmc2Listener);
		}
	}

	@Override
	public void destroy(Context context) {
		try {
			// onDestroy is called only for a device registered with GCM; any exception is printed
			// and swallowed.
			if(GCMRegistrar.isRegistered(context)) {
				GCMRegistrar.onDestroy(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void register(Context context, List<String> cookies, final String registrationId) {
		boolean isFirstPush = storage.isFirstPushRegistration();
		String oldRegId = storage.loadRegistrationId();
		if(oldRegId != null && !oldRegId.equals(registrationId) && ! isFirstPush) {//update
			// Calls update with no user key and no flag, so the skip check sees a null userKey and
			// always sends. On success update saves that null, which clears the stored user key.
			// The empty listener discards the outcome.
			this.update(context, cookies, null, null, registrationId, new UpdatePushListener() {
				@Override
				public void onUpdated(Result result) {
				}
			});
		} else if(isFirstPush) {//register
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			// register has no listener, so a missing device key only prints a message and nothing
			// is sent.
			if(deviceKey == null) {
				System.out.println("fail to generate a devicekey");
			} else {
				JSONObject properties = new JSONObject();
				JSONObject pushInformation = new JSONObject();
				try {
					// A first registration always sends pushAllowFlag 0 and pushServiceType 0.
					pushInformation.put("pushAllowFlag", 0);
					pushInformation.put("pushServiceType", 0);
					pushInformation.put("serviceCode", gameCode);
					pushInformation.put("deviceKey", deviceKey);
					pushInformation.put("pushRegistrationID", registrationId);
					properties.put("pushInformation", pushInformation);
				} catch (JSONException e) {
					// A JSON error is only printed; the request still goes out with whatever
					// fields were already added.
					e.printStackTrace();
				}
	
				String url = String.format("%s/devices", pushUrl);
				NetworkEnvironment environment = new NetworkEnvironment(url, "POST");
				if(logging) {
					System.out.println(url);
				}
				PushThread thread = new PushThread(environment, null, new PushCallback() {
					@Override
					public void onReceive(int responseCode, String data) {
						if(logging)
							System.out.println(data);
						
						// A missing errorCode reads as -1, so it counts as a failure. A failed
						// POST leaves the first-registration flag set, and the next register POSTs
						// again.
						if(200 == responseCode 
								|| 201 == responseCode) {
							try {
								JSONObject object = new JSONObject(data);
								int errorCode = object.optInt("errorCode", -1);
								if(errorCode == 0) {
									storage.saveRegistrationId(registrationId);
									storage.saveIsFirstPushRegistration(false);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				// Cookies go out under the "Cookie" header only when the caller supplies a list.
				if(cookies != null) {
					thread.addCookie("Cookie", cookies);
				}
				thread.start(properties);
			}
		}
	}
	
	@Override
	public void update(Context context, List<String> cookies, final String userKey, Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener) {
		boolean isFirstPush = storage.isFirstPushRegistration();
		if(isFirstPush) {
			Result result = new ResultImpl(65539, "push not registered");
			listener.onUpdated(result);
			return;
		}
		
		// Without a flag, the request is skipped if both the registration id and userKey match the
		// stored ones. A null on either side counts as a change. With a flag the request is always
		// sent.
		if(pushAllowFlag == null) {
			String oldRegId = storage.loadRegistrationId();
			boolean updateRegId = true;
			if(oldRegId != null && registrationId != null && oldRegId.equals(registrationId)) {
				updateRegId = false;
			}
			
			boolean updateUserKey = true;
			String oldUserKey = storage.loadUserKey();
			if(oldUserKey != null && userKey != null && oldUserKey.equals(userKey)) {
				updateUserKey = false;
			}
			
			// Example: stored id r1 and key u1, called with r1 and u2 → updateUserKey stays true,
			// so a PUT carrying both values is sent.
			if(updateRegId == false && updateUserKey == false) {
				Result result = new ResultImpl(0, "success");
				listener.onUpdated(result);
				return;
			}
		}
		
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		// The failure is reported and no request is sent.
		if(deviceKey == null) {
			System.out.println("fail to generate a devicekey");
			Result result = new ResultImpl(65538, "fail to generate a devicekey");
			listener.onUpdated(result);
		} else {
			JSONObject properties = new JSONObject();
			JSONObject pushInformation = new JSONObject();
			try {
				pushInformation.put("serviceCode", gameCode);
				pushInformation.put("deviceKey", deviceKey);
				pushInformation.put("pushServiceType", 0);
				// Optional fields are left out rather than sent as null, so the body carries only
				// the values the caller supplied.
				if(pushAllowFlag != null) {
					pushInformation.put("pushAllowFlag", pushAllowFlag);
				}
				if(registrationId != null) {
					pushInformation.put("pushRegistrationID", registrationId);
				}
				if(userKey != null) {
					pushInformation.put("userKey", userKey);
				}
				properties.put("pushInformation", pushInformation);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = String.format("%s/devices", pushUrl);
			NetworkEnvironment environment = new NetworkEnvironment(url, "PUT");
			if(logging) {
				System.out.println(url);
			}
			PushThread thread = new PushThread(environment, null, new PushCallback() {
				@Override
				public void onReceive(int responseCode, String data) {
					if(logging)
						System.out.println(data);

					if(200 == responseCode 
							|| 201 == responseCode) {
						try {
							JSONObject object = new JSONObject(data);
							int errorCode = object.optInt("errorCode", -1);
							if(errorCode == 0) {
								// Stored values change only after the server confirms. A null
								// registration id is not sent, so the stored one stays.
								if(registrationId != null) {
									storage.saveRegistrationId(registrationId);
								}
								// The user key is saved as given, so a successful update with a
								// null userKey clears the stored key. The next no-flag update then
								// sends a request again.
								storage.saveUserKey(userKey);

								Result result = new ResultImpl(0, "success");
								listener.onUpdated(result);
							} else {
								// The server's errorCode becomes the message; for example
								// errorCode 3 gives "3", and a missing field gives "-1".
								Result result = new ResultImpl(65538, Integer.toString(errorCode));
								listener.onUpdated(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();

							Result result = new ResultImpl(69634, e.getMessage());
							listener.onUpdated(result);
						}
					} else {
						// The HTTP status becomes the message; for example a 404 response gives
						// "404".
						Result result = new ResultImpl(69633, Integer.toString(responseCode));
						listener.onUpdated(result);
					}
				}
			});
			if(cookies != null) {
				thread.addCookie("Cookie", cookies);
			}
			thread.start(properties);
		}
	}
	
	/**
	 * Same flow as the cookie overload, but it sends no cookies.
	 */
	@Override
	public void update(Context context, final String userKey, Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener) {
		boolean isFirstPush = storage.isFirstPushRegistration();
		if(isFirstPush) {
			Result result = new ResultImpl(65539, "push not registered");
			listener.onUpdated(result);
			return;
		}

		// The skip check is the same as in the cookie overload: without a flag, matching stored
		// values return success without any request.
		if(pushAllowFlag == null) {
			String oldRegId = storage.loadRegistrationId();
			boolean updateRegId = true;
			if(oldRegId != null && registrationId != null && oldRegId.equals(registrationId)) {
				updateRegId = false;
			}

			boolean updateUserKey = true;
			String oldUserKey = storage.loadUserKey();
			if(oldUserKey != null && userKey != null && oldUserKey.equals(userKey)) {
				updateUserKey = false;
			}
			
			if(updateRegId == false && updateUserKey == false) {
				Result result = new ResultImpl(0, "success");
				listener.onUpdated(result);
				return;
			}
		}
		
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		if(deviceKey == null) {
			System.out.println("fail to generate a devicekey");
			Result result = new ResultImpl(65538, "fail to generate a devicekey");
			listener.onUpdated(result);
		} else {
			JSONObject properties = new JSONObject();
			JSONObject pushInformation = new JSONObject();
			try {
				pushInformation.put("serviceCode", gameCode);
				pushInformation.put("deviceKey", deviceKey);
				pushInformation.put("pushServiceType", 0);
				if(pushAllowFlag != null) {
					pushInformation.put("pushAllowFlag", pushAllowFlag);
				}
				if(registrationId != null) {
					pushInformation.put("pushRegistrationID", registrationId);
				}
				if(userKey != null) {
					pushInformation.put("userKey", userKey);
				}
				properties.put("pushInformation", pushInformation);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = String.format("%s/devices", pushUrl);
			NetworkEnvironment environment = new NetworkEnvironment(url, "PUT");
			if(logging) {
				System.out.println(url);
			}
			PushThread thread = new PushThread(environment, null, new PushCallback() {
				@Override
				public void onReceive(int responseCode, String data) {
					if(logging)
						System.out.println(data);

					if(200 == responseCode 
							|| 201 == responseCode) {
						try {
							JSONObject object = new JSONObject(data);
							int errorCode = object.optInt("errorCode", -1);
							if(errorCode == 0) {
								if(registrationId != null) {
									storage.saveRegistrationId(registrationId);
								}
								storage.saveUserKey(userKey);

								Result result = new ResultImpl(0, "success");
								listener.onUpdated(result);
							} else {
								Result result = new ResultImpl(65538, Integer.toString(errorCode));
								listener.onUpdated(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();

							Result result = new ResultImpl(69634, e.getMessage());
							listener.onUpdated(result);
						}
					} else {
						Result result = new ResultImpl(69633, Integer.toString(responseCode));
						listener.onUpdated(result);
					}
				}
			});
			// This is the only step that differs from the cookie overload: no Cookie header is
			// added.
			thread.start(properties);
		}
	}
	
	@Override
	public void unregister(final Context context, List<String> cookies) {
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		if(deviceKey == null) {
			System.out.println("fail to generate a devicekey");
		} else {
			JSONObject properties = new JSONObject();
			JSONObject pushInformation = new JSONObject();
			try {
				pushInformation.put("serviceCode", gameCode);
				pushInformation.put("deviceKey", deviceKey);
				properties.put("pushInformation", pushInformation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			String url = String.format("%s/devices", pushUrl);
			NetworkEnvironment environment = new NetworkEnvironment(url, "DELETE");
			if(logging) {
				System.out.println(url);
			}
			PushThread thread = new PushThread(environment, null, new PushCallback() {
				@Override
				public void onReceive(int responseCode, String data) {
					if(logging)
						System.out.println(data);
					
					if(200 == responseCode
							|| 201 == responseCode) {
						try {
							JSONObject object = new JSONObject(data);
							int errorCode = object.optInt("errorCode", -1);
							// Resets storage to the never-registered state, so the next register
							// POSTs a fresh registration.
							if(errorCode == 0) {
								storage.saveRegistrationId(null);
								storage.saveIsFirstPushRegistration(true);
								storage.saveUserKey(null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			if(cookies != null) {
				thread.addCookie("Cookie", cookies);
			}
			thread.start(properties);
		}
	}
	
	@Override
	public void getRegistedData(Context context, final GetRegistedDataListener listener) {
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		if(deviceKey == null) {
			System.out.println("fail to generate a devicekey");
			Result result = new ResultImpl(65538, "fail to generate a devicekey");
			listener.onReceived(result, null);
			return;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("deviceKey", deviceKey);
		parameters.put("serviceCode", gameCode);

		String url = String.format("%s/devices", pushUrl);
		NetworkEnvironment environment = new NetworkEnvironment(url, "GET");
		if(logging) {
			System.out.println(url);
		}
		PushThread thread = new PushThread(environment, null, new PushCallback() {
			@Override
			public void onReceive(int responseCode, String data) {
				if(logging)
					System.out.println(data);

				if(200 == responseCode 
						|| 201 == responseCode) {
					try {
						JSONObject object = new JSONObject(data);
						int errorCode = object.optInt("errorCode", -1);
						if(errorCode == 0) {
							// optJSONObject returns null when the "device" entry is missing, so a
							// success result can arrive with null data.
							JSONObject info = object.optJSONObject("device");

							Result result = new ResultImpl(0, "success");
							listener.onReceived(result, info);
						} else {
							// Here a server-side error uses 65537, not the 65538 that update uses,
							// and the errorCode text is the message.
							Result result = new ResultImpl(65537, Integer.toString(errorCode));
							listener.onReceived(result, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();

						Result result = new ResultImpl(69634, e.getMessage());
						listener.onReceived(result, null);
					}
				} else {
					Result result = new ResultImpl(69633, Integer.toString(responseCode));
					listener.onReceived(result, null);
				}
			}
		});
		thread.start(parameters);
	}

	@Override
	public void sendPush() {

	}
}
