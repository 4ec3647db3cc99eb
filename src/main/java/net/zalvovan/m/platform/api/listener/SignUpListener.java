package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

import org.json.JSONObject;

/**
 * Receives the outcome of signUp along with the cn and the server data.
 */
public interface SignUpListener {
	public void onSignUp(Result result, String cn, JSONObject serverData);
}
