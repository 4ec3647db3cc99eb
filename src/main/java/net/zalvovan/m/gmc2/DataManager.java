/*
 * Serialises a config's settings map as JSON into one private preferences file and reads it back,
 * keyed by the config's four fields joined with slashes; GMC2Controller parses answers with toMap
 * and stores them with saveGMC2.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each fetched settings map in the app's preferences, under its config's four names.
 */
public class DataManager {
	private static final String PREFERENCES = "gmc2";

	/**
	 * The stored map of an equal config, or null when none was fetched.
	 */
	public static Map<String, String> loadGMC2(SettingConfig config, Context context) {
		// Two configs with equal fields share one entry, so a later save replaces the earlier map.
		String json = preferences(context).getString(key(config), null);
		if (json == null) {
			return null;
		}
		// Stored text that is not a JSON object yields null, the same as nothing stored.
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	static void saveGMC2(SettingConfig config, Context context, Map<String, String> constants) {
		// commit writes synchronously, so the map is stored before GMC2Controller posts its
		// callback.
		preferences(context).edit().putString(key(config), new JSONObject(constants).toString()).commit();
	}

	static Map<String, String> toMap(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String name = keys.next();
			map.put(name, json.getString(name));
		}
		return map;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String key(SettingConfig config) {
		// Example: service "game", locale "ko", version "1.0" and zone "real" give
		// "game/ko/1.0/real"; a null field is written as "null".
		return config.service + "/" + config.locale + "/" + config.version + "/" + config.zone;
	}
}
