package net.zalvovan.m.billing.neptune.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per application id, the data of a payment left pending by a phone call, to be posted
 * again (flashback) by the next purchase. Saving null forgets it.
 */
public class DataManager {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("net.zalvovan.m.billing.neptune", Context.MODE_PRIVATE);
	}

	public static void saveTransaction(Context context, String applicationId, String data) {
		prefs(context).edit().putString(applicationId, data).commit();
	}

	public static boolean isTransactions(Context context, String applicationId) {
		return prefs(context).contains(applicationId);
	}

	public static Map<String, String> getTransactions(Context context, String applicationId) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("applicationId", applicationId);
		data.put("transactions", prefs(context).getString(applicationId, ""));
		return data;
	}
}
