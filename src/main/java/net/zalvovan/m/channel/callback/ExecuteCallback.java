package net.zalvovan.m.channel.callback;

import org.json.JSONObject;

/**
 * Callback for executing a channel function
 */
public interface ExecuteCallback {
	/**
	 * Called when the function completes, with the channel's answer, or null when it failed.
	 */
	public void onCompleted(final JSONObject result);
}
