/*
 * Reads the GCM sender id and the name of a delegate class from the app's manifest meta-data into
 * two public static fields, then forwards each incoming intent to GCMIntentService.
 * GCMIntentService's constructor reads both fields, so this service must handle an intent before
 * that one is created. The static fields are the only state shared between the two services.
 */
package net.zalvovan.m.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushIntentService extends IntentService {
	public static String senderId;
	public static String className;

	public PushIntentService() {
		super("ZalvovanPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			ApplicationInfo appInfo =
				context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
			senderId = appInfo.metaData.getString("net.zalvovan.m.push.id");
			className = appInfo.metaData.getString("net.zalvovan.m.push.service");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// hand the intent over to the GCM service
		intent.setClassName(this, "net.zalvovan.m.push.gcm.GCMIntentService");
		// Forwarding happens even when the meta-data lookup failed; the fields then keep whatever
		// values they held before.
		startService(intent);
	}
}
