/*
 * Keeps a push user key, a registration id and a first-registration flag in one private
 * SharedPreferences file named from service, locale and zone. The loads return null, or true for
 * the flag, when nothing is stored, and the saves write with commit, which finishes before
 * returning.
 */
package net.zalvovan.m.push.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage {
	
	private SharedPreferences preference = null;
	
	public SharedPreferencesStorage(Context context, SettingConfig settingConfig) {
		// For service "game", locale "ko" and zone "real" the file is "game.ko"; zone "beta" gives
		// "game.ko.beta".
		String preferenceName = settingConfig.service + "." + settingConfig.locale;
		if (settingConfig.zone.equals("real") == false) {
			preferenceName += "." + settingConfig.zone;
		}
		
		preference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	
	public String loadUserKey() {
		String userKey = null;
		if (preference != null) {
			userKey = preference.getString("userKey", null);
		}
		return userKey;
	}
	
	public void saveUserKey(String userKey) {  
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();  
			
			// Passing null removes the key, so a later load returns null again.
			if (userKey == null) {
				editor.remove("userKey");
			} else {
				editor.putString("userKey", userKey);
			}
			
			editor.commit();
		}
	}
	
	public String loadRegistrationId() {
		String registrationId = null;
		if (preference != null) {
			registrationId = preference.getString("registrationId", null);
		}
		return registrationId;
	}
	
	public void saveRegistrationId(String registrationId) {  
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			
			if (registrationId == null) {
				editor.remove("registrationId");
			} else {
				editor.putString("registrationId", registrationId);
			}
			
			editor.commit();
		}
	}
	
	public boolean isFirstPushRegistration() {
		// A device that never saved the flag counts as a first registration.
		boolean isFirst = true;
		if (preference != null) {
			isFirst = preference.getBoolean("isFirstPushRegistration", true);
		}
		return isFirst;
	}
	
	public void saveIsFirstPushRegistration(boolean isFirstPushRegistration) {  
		if (preference != null) {
			SharedPreferences.Editor editor = preference.edit();
			editor.putBoolean("isFirstPushRegistration", isFirstPushRegistration);
			editor.commit();
		}
	}
}
