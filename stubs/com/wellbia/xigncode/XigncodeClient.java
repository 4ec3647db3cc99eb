/*
 * Stand-in for the anti-cheat client (com.wellbia.xigncode.XigncodeClient), a device-side engine
 * that can't be had here. Its start checks the game's licence with the anti-cheat's vendor, which
 * can't be reached here, so the licence is always refused: the client never starts, makes no
 * cookie and detects nothing.
 */
package com.wellbia.xigncode;

import android.app.Activity;

public class XigncodeClient {

	/** The answer of initialize when the licence can't be verified. */
	public static final int LICENSE_REFUSED = 0xE0010002;

	private static final XigncodeClient instance = new XigncodeClient();

	public static XigncodeClient getInstance() {
		return instance;
	}

	public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
		return LICENSE_REFUSED;
	}

	public void cleanup() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public String getCookie() {
		return null;
	}
}
