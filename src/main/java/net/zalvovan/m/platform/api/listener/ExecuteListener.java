package net.zalvovan.m.platform.api.listener;

import org.json.JSONObject;

/**
 * Receives the answer of a channel function call.
 */
public interface ExecuteListener {
	public void onCompleted(JSONObject result);
}
