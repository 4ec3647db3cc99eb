/*
 * Stand-in for GCMRegistrar of Google's GCM client library (gcm.jar), which can't be had, nor can
 * Google's GCM service behind it. Only the members the app calls. register plays Google's part: it
 * answers with the REGISTRATION intent that the service sends, carrying an id made from the package
 * and the sender ids.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.UUID;

public final class GCMRegistrar {

	static final String PREFERENCES = "com.google.android.gcm";
	static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Google's check asks for the Google services framework; this stand-in is that framework. */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
	}

	public static void register(Context context, String... senderIds) {
		String packageName = context.getPackageName();
		String key = packageName + ":" + TextUtils.join(",", senderIds);
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(packageName);
		intent.addCategory(packageName);
		intent.putExtra("registration_id", UUID.nameUUIDFromBytes(key.getBytes()).toString());
		context.sendBroadcast(intent);
	}

	public static boolean isRegistered(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(PROPERTY_REG_ID, "").length() > 0;
	}

	/** Google's library unregisters its retry receiver here; this stand-in never retries. */
	public static void onDestroy(Context context) {
	}
}
