/*
 * Implements Push against a device resource at pushUrl/devices: register POSTs, update PUTs,
 * unregister DELETEs and getRegistedData GETs, each through a PushThread on a new thread, so
 * network results reach listeners on that worker thread. initialize must run first, because it
 * creates the storage and resolves pushUrl from cached or freshly fetched GMC2 settings, then
 * broadcasts the sender ID and starts NCMService. Stored state (first-registration flag,
 * registration ID, user key) gates register and update. That state is rewritten only after an HTTP
 * 200 or 201 whose JSON body has errorCode 0. Every request carries gameCode and a device key that
 * DeviceManager builds from the MAC address.
 */
package net.zalvovan.m.push.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.Result;
import net.zalvovan.m.gmc2.DataManager;
import net.zalvovan.m.gmc2.GMC2Controller;
import net.zalvovan.m.gmc2.OnGetGMC2Listener;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.push.NCMService;
import net.zalvovan.m.push.Push;
import net.zalvovan.m.push.gcm.impl.network.NetworkEnvironment;
import net.zalvovan.m.push.gcm.impl.network.PushCallback;
import net.zalvovan.m.push.gcm.impl.network.PushThread;
import net.zalvovan.m.push.gcm.impl.result.ResultImpl;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;
import net.zalvovan.m.push.impl.storage.SharedPreferencesStorage;
import net.zalvovan.m.push.listener.GetRegistedDataListener;
import net.zalvovan.m.push.listener.InitializeListener;
import net.zalvovan.m.push.listener.UpdatePushListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushImpl extends Push
{
	static final String VERSION = "2.0.3_r1";
	
	/**
	 * Sent as serviceCode in every request body or parameter map.
	 */
	private String gameCode = null;
	/**
	 * Base address for every request, set by initialize from the GMC2 "push_url" entry and
	 * suffixed with "/devices" per call.
	 */
	private String pushUrl = null;
	/**
	 * Created by initialize only once the sender ID is found. register and update read it
	 * immediately, so they need an initialize that got that far.
	 */
	private SharedPreferencesStorage storage = null;
	/**
	 * When true, request URLs and raw response bodies are printed to standard output.
	 */
	private boolean logging;
	
	@Override
	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Reports failure code 65538 when the app info or the sender ID meta-data is missing, or when
	 * GMC2 yields no push_url. Otherwise it reports the GMC2 fetch result or a local success with
	 * code 0.
	 */
	@Override
	public void initialize(final Context context, SettingConfig config, String gameCode, boolean logging, final InitializeListener listener)
	{
		this.gameCode = gameCode;
		this.logging = logging;
		
		ApplicationInfo info = null;
		
		try
		{
			// GET_META_DATA is needed for info.metaData to be filled. A lookup failure leaves info
			// null and takes the first failure branch.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		final String senderId;
		if(info == null)
		{
			Result result = new ResultImpl(65538, "initialize failure");
			listener.onInitialized(result);
		}
		else if((senderId = info.metaData == null ? null : info.metaData.getString("net.zalvovan.m.push.id")) == null)
		{
			Result result = new ResultImpl(65538, "initialize failure - senderId is null");
			listener.onInitialized(result);
		}
		else
		{
			// Used by both fetch paths below. It re-reads push_url from the fetched constants and,
			// when present, follows the same steps as the cached path: notify the listener,
			// broadcast, then start the service.
			OnGetGMC2Listener getGMC2Listener = new OnGetGMC2Listener()
			{
				@Override
				public void onGetGMC2(Result result, Map<String, String> consts)
				{
					if(result.isSuccess() == true)
					{
						pushUrl = consts.get("push_url");
						if(pushUrl != null)
						{
							// The listener gets the fetch's own successful result here rather than
							// a new "initialize success" one.
							listener.onInitialized(result);
							
							// The broadcast hands the manifest sender ID, under "senderId", to
							// receivers of this action before the service is started.
							Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
							intent.putExtra("senderId", senderId);
							context.sendBroadcast(intent);
							
							startService(context);
						}
						else
						{
							Result initResult = new ResultImpl(65538, "initialize failure");
							listener.onInitialized(initResult);
						}
					}
					else
					{
						listener.onInitialized(result);
					}
				}
			};
			
			// Set before either GMC2 path, so it exists however push_url is later resolved.
			storage = new SharedPreferencesStorage(context, config);
			
			// Cached GMC2 settings are used when present. An empty or missing cache, or one
			// without push_url, falls back to a fetch through GMC2Controller.
			Map<String, String> gmc2 = DataManager.loadGMC2(config, context);
			if(gmc2 == null || gmc2.size() == 0)
			{

				GMC2Controller controller = new GMC2Controller();
				controller.getGMC2(context, config, getGMC2Listener);
			}
			else
			{
				pushUrl = gmc2.get("push_url");
				if(pushUrl == null)
				{
					GMC2Controller controller = new GMC2Controller();
					controller.getGMC2(context, config, getGMC2Listener);
				}
				else
				{
					// Cached push_url path: success is reported before the broadcast and service
					// start, in the same order as the fetch callback.
					Result result = new ResultImpl(0, "initialize success");
					listener.onInitialized(result);
					
					Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
					intent.putExtra("senderId", senderId);
					context.sendBroadcast(intent);
					
					startService(context);
				}
			}
		}
	}

	@Override
	public void destroy(Context context)
	{
		
	}

	/**
	 * Runs only while the stored first-registration flag is true, and does nothing otherwise.
	 * There is no listener, so a missing device key, a bad HTTP status or a nonzero errorCode
	 * shows only in logs. The flag then stays true, so a later call sends the registration again.
	 */
	@Override
	public void register(Context context, List<String> cookie, final String registrationId)
	{
		boolean isFirst = storage.isFirstPushRegistration();
		if(isFirst == true)
		{
	
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			if (deviceKey == null)
			{
				System.out.println("fail to generate a devicekey");
			}
			else
			{
				JSONObject jsonObject = new JSONObject();
				JSONObject pushInfo = new JSONObject();
				try
				{
					// A new registration is sent with pushAllowFlag 0 and pushServiceType 2.
					// pushRegistrationID is left out when registrationId is null.
					pushInfo.put("pushAllowFlag", 0);
					pushInfo.put("pushServiceType", 2);
					pushInfo.put("serviceCode", gameCode);
					pushInfo.put("deviceKey", deviceKey);
					if (registrationId != null)
						pushInfo.put("pushRegistrationID", registrationId);
					jsonObject.put("pushInformation", pushInfo);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				
				String url = String.format("%s/devices", this.pushUrl);
				NetworkEnvironment env = new NetworkEnvironment(url, "POST");
				if(this.logging == true)
					System.out.println("url: " + url);
				
				// No pool is passed, so each request gets its own new thread.
				PushThread pushThread = new PushThread(env, null, new PushCallback()
				{
					@Override
					public void onReceive(int httpStatus, String data)
					{
						if (logging)
							System.out.println("responseData: " + data);
						
						// Transport failures arrive as status 69633 with null data, so they fail
						// this check and the JSON parser never receives null.
						if (HttpURLConnection.HTTP_OK == httpStatus ||
							HttpURLConnection.HTTP_CREATED == httpStatus)
						{
							try
							{
								JSONObject response = new JSONObject(data);
								// A body without errorCode yields -1 and is treated as failure.
								// Only errorCode 0 marks the device as registered.
								int errorCode = response.optInt("errorCode", -1);
								
								if (errorCode == 0)
								{
									// Saving the ID and clearing the first flag together lets
									// update proceed and makes its no-request shortcut possible.
									storage.saveRegistrationId(registrationId);
									storage.saveIsFirstPushRegistration(false);
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					}
					
				});
				
				if (cookie != null)
					pushThread.addCookie("Cookie", cookie);
				
				pushThread.start(jsonObject);
			}
		}
	}

	/**
	 * Sends a PUT with whichever of pushAllowFlag, registrationId and cn are non-null, and reports
	 * one result to listener. Before any successful registration it fails with 65539 and sends
	 * nothing.
	 */
	@Override
	public void update(Context context, List<String> cookie, final String cn, final Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener)
	{
		boolean isFirst = storage.isFirstPushRegistration();
		if(isFirst == true)
		{
			Result result = new ResultImpl(65539, "push not registered");
			listener.onUpdated(result);
		}
		else
		{
			// When no flag change is requested and registrationId and cn both equal the stored
			// values, the call succeeds at once without a request. A null on either side of either
			// comparison forces the request.
			if(pushAllowFlag == null)
			{
				String currentRegId = storage.loadRegistrationId();
				if(currentRegId != null && registrationId != null && currentRegId.equals(registrationId) == true)
				{
					String currentCn = storage.loadUserKey();
					if(currentCn != null && cn != null && currentCn.equals(cn) == true)
					{
						Result result = new ResultImpl(0, "success");
						listener.onUpdated(result);
						return;
					}
				}
			}
			
			// A null device key fails with 65538 before any request is built.
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			if(deviceKey == null)
			{
				System.out.println("fail to generate a devicekey");
				Result result = new ResultImpl(65538, "fail to generate a devicekey");
				listener.onUpdated(result);
			}
			else
			{
				JSONObject jsonObject = new JSONObject();
				JSONObject pushInfo = new JSONObject();
				try
				{
					pushInfo.put("serviceCode", gameCode);
					pushInfo.put("deviceKey", deviceKey);
					pushInfo.put("pushServiceType", 2);
					if(pushAllowFlag != null)
						pushInfo.put("pushAllowFlag", pushAllowFlag);
					if(registrationId != null)
						pushInfo.put("pushRegistrationID", registrationId);
					if(cn != null)
						pushInfo.put("userKey", cn);
					jsonObject.put("pushInformation", pushInfo);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				String url = String.format("%s/devices", this.pushUrl);
				NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
				if(this.logging == true)
					System.out.println("url: " + url);	
				
				PushThread pushThread = new PushThread(env, null, new PushCallback()
				{
					@Override
					public void onReceive(int httpStatus, String data)
					{
						if (logging)
							System.out.println("responseData: " + data);
						
						if (HttpURLConnection.HTTP_OK == httpStatus ||
							HttpURLConnection.HTTP_CREATED == httpStatus)
						{
							try
							{
								JSONObject response = new JSONObject(data);
								int errorCode = response.optInt("errorCode", -1);

								if (errorCode == 0)
								{
									// A null registrationId leaves the stored one alone, but cn is
									// saved even when null.
									if (registrationId != null)
										storage.saveRegistrationId(registrationId);
									storage.saveUserKey(cn);
									Result result = new ResultImpl(0, "success");
									listener.onUpdated(result);
								}
								else
								{
									// A nonzero errorCode, including -1 for a missing one, becomes
									// 65538 with the code as message; errorCode 12, for example,
									// gives message "12".
									Result result = new ResultImpl(65538, Integer.toString(errorCode));
									listener.onUpdated(result);
								}
							}
							catch(JSONException e)
							{
								e.printStackTrace();
								// An unparseable body reports 69634 with the parser's message.
								Result result = new ResultImpl(69634, e.getMessage());
								listener.onUpdated(result);
							}
						}
						else
						{
							// Any other status becomes 69633 with the status as text; a 404 gives
							// message "404". A transport failure from PushThread also arrives as
							// status 69633, so its message reads "69633".
							Result result = new ResultImpl(69633, Integer.toString(httpStatus));
							listener.onUpdated(result);
						}
					}
				});
				
				if (cookie != null)
					pushThread.addCookie("Cookie", cookie);
				
				pushThread.start(jsonObject);
			}
		}
	}

	/**
	 * Same flow and result codes as the overload above, except that no Cookie header is added and
	 * logging prints the URL and body without labels.
	 */
	@Override
	public void update(Context context, final String cn, final Integer pushAllowFlag, final String registrationId, final UpdatePushListener listener)
	{
		boolean isFirst = storage.isFirstPushRegistration();
		if(isFirst == true)
		{
			Result result = new ResultImpl(65539, "push not registered");
			listener.onUpdated(result);
		}
		else
		{
			if(pushAllowFlag == null)
			{
				String currentRegId = storage.loadRegistrationId();
				if(currentRegId != null && registrationId != null && currentRegId.equals(registrationId) == true)
				{
					String currentCn = storage.loadUserKey();
					if(currentCn != null && cn != null && currentCn.equals(cn) == true)
					{
						Result result = new ResultImpl(0, "success");
						listener.onUpdated(result);
						return;
					}
				}
			}
			
			String macAddress = DeviceManager.getMacAddress(context);
			String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
			if(deviceKey == null)
			{
				System.out.println("fail to generate a devicekey");
				Result result = new ResultImpl(65538, "fail to generate a devicekey");
				listener.onUpdated(result);
			}
			else
			{
				JSONObject jsonObject = new JSONObject();
				JSONObject pushInfo = new JSONObject();
				try
				{
					pushInfo.put("serviceCode", gameCode);
					pushInfo.put("deviceKey", deviceKey);
					pushInfo.put("pushServiceType", 2);
					if(pushAllowFlag != null)
						pushInfo.put("pushAllowFlag", pushAllowFlag);
					if(registrationId != null)
						pushInfo.put("pushRegistrationID", registrationId);
					if(cn != null)
						pushInfo.put("userKey", cn);
					jsonObject.put("pushInformation", pushInfo);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				String url = String.format("%s/devices", this.pushUrl);
				NetworkEnvironment env = new NetworkEnvironment(url, "PUT");
				if(this.logging == true)
					System.out.println(url);	
				
				PushThread pushThread = new PushThread(env, null, new PushCallback()
				{
					@Override
					public void onReceive(int httpStatus, String data)
					{
						if (logging)
							System.out.println(data);
						
						if (HttpURLConnection.HTTP_OK == httpStatus ||
							HttpURLConnection.HTTP_CREATED == httpStatus)
						{
							try
							{
								JSONObject response = new JSONObject(data);
								int errorCode = response.optInt("errorCode", -1);

								if (errorCode == 0)
								{
									if (registrationId != null)
										storage.saveRegistrationId(registrationId);
									storage.saveUserKey(cn);
									Result result = new ResultImpl(0, "success");
									listener.onUpdated(result);
								}
								else
								{
									Result result = new ResultImpl(65538, Integer.toString(errorCode));
									listener.onUpdated(result);
								}
							}
							catch(JSONException e)
							{
								e.printStackTrace();
								Result result = new ResultImpl(69634, e.getMessage());
								listener.onUpdated(result);
							}
						}
						else
						{
							Result result = new ResultImpl(69633, Integer.toString(httpStatus));
							listener.onUpdated(result);
						}
					}
				});
				
				pushThread.start(jsonObject);
			}
		}
	}

	/**
	 * Sends a DELETE carrying only serviceCode and deviceKey. It has no listener and, unlike
	 * register and update, does not check the first-registration flag.
	 */
	@Override
	public void unregister(Context context, List<String> cookie)
	{
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		if (deviceKey == null)
		{
			System.out.println("fail to generate a devicekey");
		}
		else
		{
			JSONObject jsonObject = new JSONObject();
			JSONObject pushInfo = new JSONObject();
			try
			{
				pushInfo.put("serviceCode", gameCode);
				pushInfo.put("deviceKey", deviceKey);
				jsonObject.put("pushInformation", pushInfo);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			String url = String.format("%s/devices", this.pushUrl);
			NetworkEnvironment env = new NetworkEnvironment(url, "DELETE");
			if(this.logging == true)
				System.out.println("url: " + url);	
			
			PushThread pushThread = new PushThread(env, null, new PushCallback()
			{
				@Override
				public void onReceive(int httpStatus, String data)
				{
					if (logging)
						System.out.println("responseData: " + data);
					
					if (HttpURLConnection.HTTP_OK == httpStatus ||
						HttpURLConnection.HTTP_CREATED == httpStatus)
					{
						try
						{
							JSONObject response = new JSONObject(data);
							int errorCode = response.optInt("errorCode", -1);

							// Server-confirmed removal resets local state to the fresh-install
							// shape: no registration ID, first flag true and no user key, so
							// register will send again.
							if (errorCode == 0)
							{
								storage.saveRegistrationId(null);
								storage.saveIsFirstPushRegistration(true);
								storage.saveUserKey(null);
							}
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			});
			
			if (cookie != null)
				pushThread.addCookie("Cookie", cookie);
			
			pushThread.start(jsonObject);
		}
	}

	@Override
	public void sendPush()
	{
		
	}
	
	/**
	 * Fetches the server's record for this device with a GET whose parameters, deviceKey and
	 * serviceCode, go to the connector as a map rather than a JSON body. On success it hands
	 * listener the "device" object.
	 */
	@Override
	public void getRegistedData(Context context, final GetRegistedDataListener listener)
	{
		String macAddress = DeviceManager.getMacAddress(context);
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		if (deviceKey == null)
		{
			System.out.println("fail to generate a devicekey");
			Result result = new ResultImpl(65538, "fail to generate a devicekey");
			listener.onReceived(result, null);
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceKey", deviceKey);
		params.put("serviceCode", gameCode);
			
		String url = String.format("%s/devices", this.pushUrl);
		NetworkEnvironment env = new NetworkEnvironment(url, "GET");
		if(this.logging == true)
			System.out.println("url: " + url);	
		
		PushThread pushThread = new PushThread(env, null, new PushCallback()
		{
			@Override
			public void onReceive(int httpStatus, String data)
			{
				if (logging)
					System.out.println("responseData: " + data);
				
				if (HttpURLConnection.HTTP_OK == httpStatus ||
					HttpURLConnection.HTTP_CREATED == httpStatus)
				{
					try
					{
						JSONObject response = new JSONObject(data);
						int errorCode = response.optInt("errorCode", -1);

						if (errorCode == 0)
						{
							// optJSONObject returns null when "device" is absent or not an object,
							// so a success result can still carry null data.
							JSONObject responsData = response.optJSONObject("device");
							
							Result result = new ResultImpl(0, "success");
							listener.onReceived(result, responsData);
						}
						else
						{
							// A nonzero errorCode is reported with 65537 here, not the 65538 used
							// by update.
							Result result = new ResultImpl(65537, Integer.toString(errorCode));
							listener.onReceived(result, null);
						}
					}
					catch(JSONException e)
					{
						e.printStackTrace();
						Result result = new ResultImpl(69634, e.getMessage());
						listener.onReceived(result, null);
					}
				}
				else
				{
					Result result = new ResultImpl(69633, Integer.toString(httpStatus));
					listener.onReceived(result, null);
				}
			}
		});
		
		pushThread.start(params);
	}
	
	/**
	 * Decides whether this app should own the push service recorded in the shared SD card file,
	 * updates that file, then starts NCMService with pushUrl and a device key as extras. It
	 * returns without starting the service when the file names no package. It also returns when
	 * the file names another installed package and its stored version is at least
	 * NCMService.VERSION.
	 */
	private void startService(Context context)
	{
		// The shared file on the SD card records which installed app owns the push service
		SDCardCommonFileStorage sdStorage = new SDCardCommonFileStorage();
		
		String curPackageName = context.getPackageName();
		
		if (sdStorage.isExistFile() == true)
		{
			String savedPackageName = sdStorage.loadPackageName();
			
			if (savedPackageName == null || savedPackageName.length() == 0)
				return;
			
			int version = sdStorage.loadVersion();
			
			// For example, a stored version 3 with NCMService.VERSION 2 keeps the current owner if
			// it is still installed. A stored version 1 with NCMService.VERSION 2 lets this app
			// take over and write its own version.
			if (NCMService.VERSION <= version)
			{
				if (savedPackageName.equals(curPackageName) == false)
				{
					PackageManager pm = context.getPackageManager();
					
					try
					{
						// The recorded package is still installed, so it keeps ownership and this
						// app starts nothing.
						pm.getApplicationInfo(savedPackageName, 0);
						return;
					}
					catch (PackageManager.NameNotFoundException e)
					{
						// The recorded owner is no longer installed, so this app claims the file
						// and leaves the stored version as it is.
						sdStorage.savePackageName(curPackageName);
					}
				}
			}
			else
			{
				sdStorage.savePackageName(curPackageName);
				sdStorage.saveVersion(NCMService.VERSION);
			}
			
			// Every path that reaches here, including when this app already owns the file,
			// refreshes the stored push URL.
			sdStorage.savePushUrl(pushUrl);
		}
		else
		{
			sdStorage.savePackageName(curPackageName);
			sdStorage.savePushUrl(pushUrl);
			sdStorage.saveVersion(NCMService.VERSION);
		}
		
		String macAddress = DeviceManager.getMacAddress(context);
		// The device key is not null-checked here and is passed to the service as it is.
		String deviceKey = DeviceManager.generateDeviceKey(context, macAddress);
		
		Intent intent = new Intent(context, NCMService.class);
		intent.putExtra("pushUrl", this.pushUrl);
		intent.putExtra("deviceKey", deviceKey);
		context.startService(intent);
	}

}
