package net.zalvovan.m.push.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import net.zalvovan.m.push.PushService;

public class GCMIntentService extends GCMBaseIntentService {

	private PushService service;

	/**
	 * Runs only after PushIntentService has stored senderId and className, because both are read
	 * here. If no class is named, or it cannot be loaded or instantiated, service stays null and
	 * the callbacks below skip delegation.
	 */
	public GCMIntentService() {
		super(PushIntentService.senderId);

		if(PushIntentService.className == null) {
			return;
		}
		Class<?> clazz = null;
		try {
			clazz = Class.forName(PushIntentService.className);
			service = (PushService)clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		if(service != null) {
			service.onMessage(context, intent);
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		if(service != null) {
			service.onError(context, errorId);
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The broadcast below is sent even when no PushService was loaded.
		if(service != null) {
			service.onRegistered(context, registrationId);
		}

		//zalvovan action
		Intent intent = new Intent("zalvovan.push.action.PUSH_REGISTERED");
		intent.putExtra("registrationId", registrationId);
		intent.putExtra("senderId", PushIntentService.senderId);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if(service != null) {
			service.onUnregistered(context, registrationId);
		}

		//zalvovan action
		Intent intent = new Intent("zalvovan.push.action.PUSH_UNREGISTERED");
		intent.putExtra("registrationId", registrationId);
		intent.putExtra("senderId", PushIntentService.senderId);
		context.sendBroadcast(intent);
	}
}
