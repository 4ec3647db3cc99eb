package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of getPushNotification along with the allow flag.
 */
public interface GetPushNotificationListener {
	public void onGetPushNotification(Result result, boolean enabled);
}
