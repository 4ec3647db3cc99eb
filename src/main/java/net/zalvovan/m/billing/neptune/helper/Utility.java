/*
 * Billing helpers: logging that stays off unless switched on, manifest meta-data lookup, and short
 * toasts that skip empty text.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class Utility {
	/**
	 * Off until setDebuggable(true), so logIAP prints nothing before that call.
	 */
	private static boolean debuggable = false;

	public static void setDebuggable(boolean isDebuggable) {
		debuggable = isDebuggable;
	}

	public static void logIAP(String tag, String msg) {
		if (debuggable) {
			Log.i(tag, msg);
		}
	}

	/** The application's meta-data value under key, or null. */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// An app without meta-data has a null bundle, hence the check; a value under key that
			// is not a string also comes back null.
			return metaData == null ? null : metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Shows msg briefly; an empty message shows nothing. */
	public static void showToast(Context context, String msg) {
		if (msg != null && msg.length() > 0) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
