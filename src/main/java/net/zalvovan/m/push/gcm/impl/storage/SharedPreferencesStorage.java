/*
 * Persists the push user key, registration ID and first-registration flag in a private
 * SharedPreferences file named per configuration. Each save builds an editor and commits at once.
 * Saving null removes the key, so later loads return null.
 */
package net.zalvovan.m.push.gcm.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalvovan.m.gmc2.SettingConfig;

public class SharedPreferencesStorage
{
	private SharedPreferences preference = null;
	
	public SharedPreferencesStorage(Context context, SettingConfig config)
	{
		// The file name is service.locale, plus .zone unless zone is "real". For example, service
		// "abc", locale "en" and zone "dev" give "abc.en.dev". config.zone must not be null.
		String name = config.service + "."
				+ config.locale;
		
		if (!config.zone.equals("real"))
		{
			name = name + "." + config.zone;
		}

		preference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
	
	public String loadUserKey()
	{
		return (this.preference != null) ? this.preference.getString("userKey", null) : null;
	}
	
	public void saveUserKey(String userKey)
	{
		if (this.preference != null)
		{
			SharedPreferences.Editor editor = this.preference.edit();
			if (userKey == null)
			{
				editor.remove("userKey");
			}
			else
			{
				editor.putString("userKey", userKey);
			}
			// commit writes synchronously, so the change is persisted before the method returns.
			editor.commit();
		}
	}
	
	public String loadRegistrationId()
	{
		return (this.preference != null) ? this.preference.getString("registrationId", null) : null;
	}
	
	public void saveRegistrationId(String registrationId)
	{
		if (this.preference != null)
		{
			SharedPreferences.Editor editor = this.preference.edit();
			if (registrationId == null)
			{
				editor.remove("registrationId");
			}
			else
			{
				editor.putString("registrationId", registrationId);
			}
			editor.commit();
		}
	}
	
	public boolean isFirstPushRegistration()
	{
		// Defaults to true when the flag was never saved, so a fresh install counts as not yet
		// registered.
		return (this.preference != null) ? this.preference.getBoolean("isFirstPushRegistration", true) : true;
	}
	
	public void saveIsFirstPushRegistration(boolean isFirst)
	{
		if (this.preference != null)
		{
			SharedPreferences.Editor editor = this.preference.edit();
			editor.putBoolean("isFirstPushRegistration", isFirst);
			editor.commit();
		}
	}
	
	
}
