package net.zalvovan.m.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The device's identity: its MAC address and the device key the servers know it by.
 */
public class DeviceManager {

	/**
	 * The Wi-Fi MAC address, or null when it can't be read.
	 */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A stable key for this device: the SHA-1 (hex) of the MAC address and the Android id, or null.
	 */
	public static String generateDeviceKey(Context context, String mac) {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			byte[] digest = MessageDigest.getInstance("SHA-1").digest((mac + ":" + androidId).getBytes("UTF-8"));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				key.append(String.format("%02x", b & 0xff));
			}
			return key.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
