/*
 * Persists one first-play flag in a private SharedPreferences file named from the config's locale
 * and zone. For example, locale "en" with zone "real" gives "sign.en", and zone "beta" gives
 * "sign.en.beta".
 */
package net.zalvovan.m.platform.sign.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage {

	private SharedPreferences preference;
	
	public SharedPreferencesStorage(Context context, SettingConfig config) {
		String name = "sign." + config.locale;
		// The zone must be non-null.
		if (!config.zone.equals("real"))
			name += "." + config.zone;
		preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public boolean isFirstPlay() {
		if (preference != null)
			return preference.getBoolean("isFirstPlay", true);
		return true;
	}
	
	public void saveIsFirstPlay(boolean isFirstPlay) {
		if (preference == null)
			return;
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("isFirstPlay", isFirstPlay);
		editor.commit();
	}
}
