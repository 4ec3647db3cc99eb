/*
 * Stand-in for the 360 plug-in's log (the plug-in can't be had here): Android's debug log.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.util.Log;

public final class PluginLog {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
