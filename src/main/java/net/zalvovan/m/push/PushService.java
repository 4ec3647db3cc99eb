package net.zalvovan.m.push;

import android.content.Context;
import android.content.Intent;

/**
 * The app's push callbacks. The app names its class in the meta-data net.zalvovan.m.push.service;
 * the class needs a public no-argument constructor.
 */
public interface PushService {
	public void onRegistered(Context context, String registrationId);

	public void onUnregistered(Context context, String registrationId);

	public void onMessage(Context context, Intent intent);

	public void onError(Context context, String errorId);
}
