/*
 * Reads device facts for the billing code: the line number from telephony, whether the screen is
 * large, and whether there is a phone radio.
 */
package net.zalvovan.m.billing.neptune.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

public class DeviceManager {
	public static DeviceInfo getDeviceInfo(Context context) {
		String number = null;
		try {
			// Reading the number needs a phone permission; without it the SecurityException is
			// swallowed, and the number stays null.
			number = telephony(context).getLine1Number();
		} catch (SecurityException e) {
		}
		return new DeviceInfo(number);
	}

	/** A large or extra-large screen. */
	public static boolean isTabletDevice(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Size classes rise from small through normal and large to xlarge, so >= LARGE covers the
		// last two.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** No phone radio. */
	public static boolean isTablet(Context context) {
		return telephony(context).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
