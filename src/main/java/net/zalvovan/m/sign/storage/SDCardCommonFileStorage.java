/*
 * Persists a token and keyed channel codes in a Property file on external storage, under a
 * directory built from the config's service and locale. Every load call reloads the file before
 * the lookup, and every save call writes it at once. When external storage is not mounted at
 * construction, all loads return null and saves do nothing.
 */
package net.zalvovan.m.sign.storage;

import android.os.Environment;

import java.io.File;

import net.zalvovan.m.gmc2.SettingConfig;

public class SDCardCommonFileStorage
{
	private Property property;
	
	public SDCardCommonFileStorage(SettingConfig config) 
	{
		String commonPath = Environment.getExternalStorageDirectory() + "/Zalvovan";
		
		commonPath += "/" + config.service;
		commonPath += "/" + config.locale;
		
		File rootDir = new File(commonPath);
		rootDir.mkdirs();
		
		String status = Environment.getExternalStorageState();
		
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			String fn = commonPath + "/config";
			// A non-real zone gets its own file: zone "beta" uses config.beta, while "real" uses
			// plain config. Zone must be non-null or equals throws.
			if (!config.zone.equals("real"))
			{
				fn += "." + config.zone;
			}
			property = new Property(fn);
		}
		else
		{
			property = null;
		}		
	}
	
	public String loadPersistentToken()
	{
		if (property == null) return null;
		
		property.load();		
		return property.getString("persistentToken");
	}
	
	public void savePersistentToken(String persistentToken)
	{
		if (property == null) return;
		
		// Passing null deletes the key rather than storing a value.
		if (persistentToken == null)
		{
			property.remove("persistentToken");
		}
		else
		{
			property.setString("persistentToken", persistentToken);
		}
		
		property.save();
	}
	
	public String loadChannelCode(String key)
	{
		if (property == null) return null;
		
		property.load();
		return property.getString(key);
	}
	
	public void saveChannelCode(String key, String channelCode)
	{
		if (property == null) return;
		
		// Passing null deletes the key rather than storing a value.
		if (channelCode == null)
		{
			property.remove(key);
		}
		else
		{
			property.setString(key, channelCode);
		}
		
		property.save();
	}
}
