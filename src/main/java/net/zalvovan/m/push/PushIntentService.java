package net.zalvovan.m.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Hands a message that NCMService polled, broadcast as RECEIVED_DATA with the extras ServiceUid,
 * Payload, Sender and CreationDate, to the app's PushService named by the meta-data
 * net.zalvovan.m.push.service.
 */
public class PushIntentService extends IntentService {

	public PushIntentService() {
		super("ZalvovanNCMPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			String className = appInfo.metaData.getString("net.zalvovan.m.push.service");
			if (className == null)
				return;
			PushService service = (PushService) Class.forName(className).newInstance();
			service.onMessage(context, intent);
		} catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}
}
