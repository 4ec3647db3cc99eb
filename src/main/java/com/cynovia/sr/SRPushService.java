/*
 * Turns push-service callbacks into game actions. A new registration id goes to
 * Manager.pushRegister together with the signed-in cookies without their domain. Unregistration
 * and errors are only written to the game log. A message's "Payload" extra becomes the text of a
 * notification titled with the app's name, and tapping it starts the app's launch activity.
 */
package com.cynovia.sr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.zalvovan.m.platform.manager.Manager;
import net.zalvovan.m.push.PushService;

import tw.com.pridera.monstersandroid.R;

/**
 * The game's push callbacks, named by the meta-data net.zalvovan.m.push.service: a new registration
 * id goes to the push server with the signed-in cookies, and a message's Payload is shown in a
 * notification that opens the game.
 */
public class SRPushService implements PushService
{
	/**
	 * Serves both as the channel id on API 26 and up and as the tag of every notification posted
	 * here, so tag plus id identifies each one.
	 */
	private static final String CHANNEL_ID = "push";

	@Override
	public void onRegistered(Context context, String registrationId)
	{
		Manager.pushRegister(context, Manager.getCookieWithoutDomain(), registrationId);
	}

	@Override
	public void onUnregistered(Context context, String registrationId)
	{
		Log.Print("push unregistered " + registrationId);
	}

	@Override
	public void onMessage(Context context, Intent intent)
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from API 26 on, where the builder needs a channel id; older builders
		// take none.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("Payload"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		// The id is the low 32 bits of the current time in milliseconds, so messages arriving in
		// different milliseconds get separate notifications instead of replacing one another.
		manager.notify(CHANNEL_ID, (int) System.currentTimeMillis(), builder.build());
	}

	@Override
	public void onError(Context context, String errorId)
	{
		Log.Print("push error " + errorId);
	}
}
