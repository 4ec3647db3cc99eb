/*
 * Stand-in for GCMBaseIntentService of Google's GCM client library (gcm.jar), which can't be had:
 * keeps the registration id and dispatches the GCM intents to the four callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public abstract class GCMBaseIntentService extends IntentService {

	/** The sender ids serve Google's retries only, which this stand-in has not. */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			SharedPreferences prefs = context.getSharedPreferences(GCMRegistrar.PREFERENCES, Context.MODE_PRIVATE);
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null) {
				prefs.edit().putString(GCMRegistrar.PROPERTY_REG_ID, registrationId).commit();
				onRegistered(context, registrationId);
			} else if (intent.getStringExtra("unregistered") != null) {
				String old = prefs.getString(GCMRegistrar.PROPERTY_REG_ID, "");
				prefs.edit().remove(GCMRegistrar.PROPERTY_REG_ID).commit();
				onUnregistered(context, old);
			} else {
				onError(context, intent.getStringExtra("error"));
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			onMessage(context, intent);
		}
	}
}
