package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

/**
 * Receives the outcome of enablePushNotification.
 */
public interface EnablePushNotificationListener {
	public void onEnablePushNotification(Result result);
}
