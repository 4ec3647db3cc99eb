/*
 * Polls a push server for this device's messages and rebroadcasts each one within the app.
 * onStartCommand takes the push URL and device key from the starting intent. When the system
 * restarts the service with a null intent, it reads them from shared SD-card storage instead. It
 * then replaces any running PushThread. That thread wakes every second, and every interval+1
 * seconds it re-checks who owns the shared storage: it stops the service if another installed
 * package owns it at an equal or higher version, and otherwise polls once. onDestroy stops the
 * thread and arms a repeating alarm that wakes PushBroadcastReceiver, and the next onStartCommand
 * cancels that alarm.
 */
package net.zalvovan.m.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NCMService extends Service {

	/**
	 * Compared with the version recorded in shared storage. A lower stored value lets this package
	 * take ownership. An equal or higher value leaves ownership with the recorded package while it
	 * stays installed.
	 */
	public static final int VERSION = 3;

	private PushThread thread;
	private String pushUrl;
	private String deviceKey;
	private String curPackageName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancelled first, so the restart alarm armed by onDestroy stops firing once the service
		// is running again.
		unregisterRestartAlarm();
		curPackageName = getPackageName();

		// A null intent means the system recreated the sticky service. Only the package recorded
		// in storage may resume, and only with a stored push URL.
		if (intent == null) {
			SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
			if (storage.isExistFile() == false) {
				stopSelf();
				return START_STICKY;
			}

			String savePackageName = storage.loadPackageName();
			String savePushUrl = storage.loadPushUrl();

			if (savePackageName == null || savePackageName.length() == 0 || savePushUrl == null || savePushUrl.length() == 0) {
				stopSelf();
				return START_STICKY;
			}

			if (savePackageName.equals(curPackageName) == false) {
				stopSelf();
				return START_STICKY;
			}

			pushUrl = storage.loadPushUrl();
			String mac = DeviceManager.getMacAddress(this);
			// The device key is regenerated from the MAC address rather than stored.
			deviceKey = DeviceManager.generateDeviceKey(this, mac);
		} else {
			pushUrl = intent.getStringExtra("pushUrl");
			deviceKey = intent.getStringExtra("deviceKey");
		}

		// The old thread only has its flag cleared and is not joined, so a request already in
		// flight may still finish.
		if (thread != null) {
			thread.stopForever();
		}
		thread = new PushThread(this);
		thread.start();

		System.out.println("ncm service start");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (thread != null) {
			thread.stopForever();
			thread = null;
		}

		registerRestartAlarm();
		System.out.println("ncm service end");
	}

	private void registerRestartAlarm() {
		Intent intent = new Intent(this, PushBroadcastReceiver.class);
		intent.setAction(Push.ACTION_AWAKE_SERVICE);
		// Same request code, action and target as in unregisterRestartAlarm, so both methods
		// resolve to the same PendingIntent and cancel matches it.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		long firstTime = SystemClock.elapsedRealtime();
		firstTime += 5 * 1000;
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// First fires 5 s after destruction, then every 5 s until a restart reaches
		// unregisterRestartAlarm.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 5 * 1000, sender);
	}

	private void unregisterRestartAlarm() {
		Intent intent = new Intent(this, PushBroadcastReceiver.class);
		intent.setAction(Push.ACTION_AWAKE_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(sender);
	}


	public class PushThread extends Thread {
		
		/**
		 * Volatile so that stopForever, called from the service's thread, is seen by the loop.
		 */
		private volatile boolean isRun = true;
		private Context context;
		private String url;

		public PushThread(Context context) {
			this.context = context;
			// Captured when the thread is built, so a later change to pushUrl needs a new thread.
			url = pushUrl + "/messages";
		}
		
		public void stopForever() {
			synchronized (this) {
				this.isRun = false;
				this.notify();
			}
		}

		public void run() {

			// interval is in seconds and tick counts 1-second sleeps. Starting tick at 15 makes 16
			// > 15 on the second pass, so the first poll comes after about one second. Later polls
			// need tick to reach 16 again, so they come about 16 s apart.
			int interval = 15;
			int tick = interval;

			while (isRun) {

				if (tick > interval) {
					tick = 0;

					SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
					// With no file yet, this package claims ownership by writing its name, URL and
					// version.
					if (storage.isExistFile() == false) {
						storage.savePackageName(curPackageName);
						storage.savePushUrl(pushUrl);
						storage.saveVersion(VERSION);
					}

					String savePackageName = storage.loadPackageName();
					if (savePackageName == null || savePackageName.length() == 0) {
						storage.savePackageName(curPackageName);
						storage.savePushUrl(pushUrl);
						storage.saveVersion(VERSION);
						savePackageName = curPackageName;
					}

					int saveVersion = storage.loadVersion();
					// Trace: stored 3, owned by another installed package, stops the service. If
					// that package is gone, only the name is rewritten; the URL and version stay.
					// A stored 2 is overwritten with this package and version 3.
					if (VERSION <= saveVersion) {
						if (savePackageName.equals(curPackageName) == false) {
							PackageManager packageManager = context.getPackageManager(); 
							try {
								// another installed app already owns the shared push storage
								packageManager.getApplicationInfo(savePackageName, 0);
								// stopSelf leads to onDestroy, which arms the restart alarm again;
								// returning ends this thread.
								stopSelf();
								return;
							} catch (PackageManager.NameNotFoundException e) {
								storage.savePackageName(curPackageName);
							}
						}
					} else {
						storage.savePackageName(curPackageName);
						storage.saveVersion(VERSION);
					}

					HttpConnector connector = new HttpConnector(url);
					connector.setconnectionTimeout(10000);
					connector.setSoTimeout(10000);
					connector.setEncoding("utf-8");
					connector.setMethod("GET");
					connector.addHeader("Accept", "application/json");

					Map<String, String> data = new HashMap<String, String>();
					data.put("deviceKey", deviceKey);

					try {
						HttpResponse response = connector.execute(data);
						HttpEntity entity = response.getEntity();

						int httpStatus = response.getStatusLine().getStatusCode();
						String body = EntityUtils.toString(entity, "utf-8");

						// Only 200 and 201 are parsed; other statuses are ignored and the next
						// poll proceeds as normal.
						if (HttpStatus.SC_OK == httpStatus || HttpStatus.SC_CREATED == httpStatus) {
							JSONObject res = new JSONObject(body);
							
							// A missing errorCode reads as -1, so nothing is broadcast.
							// intervalSeconds 60 makes later polls about 61 s apart. An absent or
							// non-positive value keeps the current interval.
							int errorCode = res.optInt("errorCode", -1);
							int sec = res.optInt("intervalSeconds", 0);
							
							if (errorCode == 0)
								sendBroadcast(res);
							
							if (sec > 0)
								interval = sec;
						}

					} catch (ClientProtocolException e) {
						// Failures are only printed; the loop keeps running and retries at the
						// next interval.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				++tick;
			}


		}
		
		/**
		 * Sends one broadcast per message object, skipping non-object entries. Missing fields come
		 * back from optString as empty strings and are still sent.
		 */
		private void sendBroadcast(JSONObject res) {
			JSONArray array = res.optJSONArray("messages");
			if (array != null) {
				for (int i = 0; i < array.length(); ++i) {
					JSONObject message = array.optJSONObject(i);
					if (message != null) {
						String serviceUid = message.optString("ServiceUid");
						String sender = message.optString("Sender");
						String creationDate = message.optString("CreationDate");
						String payload = message.optString("Payload");
						
						if (serviceUid != null && payload != null) {
							Intent intent = new Intent();
							intent.setAction(Push.ACTION_RECEIVED_DATA);
							// Limits delivery to this app, where PushBroadcastReceiver forwards
							// the intent to PushIntentService.
							intent.setPackage(context.getPackageName());
							intent.putExtra("ServiceUid", serviceUid);
							intent.putExtra("Payload", payload);
							if (sender != null)
								intent.putExtra("Sender", sender);
							if (creationDate != null)
								intent.putExtra("CreationDate", creationDate);
							context.sendBroadcast(intent);
						}
					}
				}
			}
		}
		
	}

}
