/*
 * Stand-in for the anti-cheat client (com.wellbia.xigncode.XigncodeClient), a device-side engine
 * that can't be had here. It starts and makes a cookie at
 * start; it detects nothing by itself.
 */
package com.wellbia.xigncode;

import android.app.Activity;

import java.util.UUID;

public class XigncodeClient {

	private static final XigncodeClient instance = new XigncodeClient();

	private String cookie;

	public static XigncodeClient getInstance() {
		return instance;
	}

	public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
		this.cookie = UUID.randomUUID().toString();
		return 0;
	}

	public void cleanup() {
		cookie = null;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public String getCookie() {
		return cookie;
	}
}
