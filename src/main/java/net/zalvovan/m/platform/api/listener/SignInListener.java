package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Receives the outcome of a sign-in along with the cn, the server data and the channel data.
 */
public interface SignInListener {
	public void onSignIn(Result result, String cn, JSONObject serverData, JSONObject channelData);
}
