/*
 * Routes push broadcasts inside the app. A received-data intent is forwarded unchanged to
 * PushIntentService. Boot and awake actions restart NCMService, but only when this package may own
 * the shared push storage. The start intent carries the stored push URL and a freshly generated
 * device key, which is what NCMService reads from a non-null intent.
 */
package net.zalvovan.m.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.zalvovan.m.common.DeviceManager;
import net.zalvovan.m.push.impl.storage.SDCardCommonFileStorage;

public class PushBroadcastReceiver extends BroadcastReceiver {

	public PushBroadcastReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals(Push.ACTION_RECEIVED_DATA) == true) {
			// Reuses the incoming intent, so the ServiceUid, Payload, Sender and CreationDate
			// extras reach the service unchanged.
			intent.setClassName(context, "net.zalvovan.m.push.PushIntentService");
			context.startService(intent);
		} else {
			
			SDCardCommonFileStorage storage = new SDCardCommonFileStorage();
			// Without the shared file, or without a recorded owner, nothing is restarted.
			if (storage.isExistFile() == false)
				return;
			
			String savePackageName = storage.loadPackageName();
			String curPackageName = context.getPackageName();
	
			if (savePackageName == null || savePackageName.length() == 0)
				return;
	
			int saveVersion = storage.loadVersion();
			String savePushUrl = storage.loadPushUrl();
			
			// With code version 3, a stored 2 restarts the service from any package. A stored 3
			// restarts it only in the recorded owner. A stored 4 or higher never restarts it here.
			if (NCMService.VERSION > saveVersion || (NCMService.VERSION == saveVersion && savePackageName.equals(curPackageName) == true)) {
				// Both actions build the same start intent; any other action is ignored.
				if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
					String mac = DeviceManager.getMacAddress(context);
					String deviceKey = DeviceManager.generateDeviceKey(context, mac);
	
					Intent serviceIntent = new Intent(context, NCMService.class);
					serviceIntent.putExtra("pushUrl", savePushUrl);
					serviceIntent.putExtra("deviceKey", deviceKey);
					context.startService(serviceIntent);
					
				} else if (action.equals(Push.ACTION_AWAKE_SERVICE)) {
					
					String mac = DeviceManager.getMacAddress(context);
					String deviceKey = DeviceManager.generateDeviceKey(context, mac);
	
					Intent serviceIntent = new Intent(context, NCMService.class);
					serviceIntent.putExtra("pushUrl", savePushUrl);
					serviceIntent.putExtra("deviceKey", deviceKey);
					context.startService(serviceIntent);
					
				}	
			}	
		}
	}
	
}
