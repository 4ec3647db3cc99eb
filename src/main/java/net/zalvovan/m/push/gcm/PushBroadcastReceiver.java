/*
 * Extends the GCM library's broadcast receiver so that incoming GCM intents go to
 * PushIntentService rather than the service class the library would pick by default.
 */
package net.zalvovan.m.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class PushBroadcastReceiver extends GCMBroadcastReceiver {
	private static final String INTENT_SERVICE_CLASS_NAME = "net.zalvovan.m.push.gcm.PushIntentService";

	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// The library starts whichever service this method names, so renaming or moving
		// PushIntentService requires changing this constant.
		return INTENT_SERVICE_CLASS_NAME;
	}
}
