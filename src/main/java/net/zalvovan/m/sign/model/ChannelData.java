/*
 * Holds one channel's user id, its access and refresh tokens and a first-login flag, and writes
 * them into a JSONObject under fixed keys.
 */
package net.zalvovan.m.sign.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outside channel's session that a sign holds: the channel, its user id and tokens.
 */
public class ChannelData {

	private String channel;
	private String userId;
	private String accessToken;
	private String refreshToken;
	/**
	 * This defaults to false and has no getter, so toJSONObject is the only place it is read.
	 */
	private boolean isFirstFacebook;

	/**
	 * The channel is fixed here and has no setter; userId stays null until setUserId is called.
	 */
	public ChannelData(String channel, String accessToken, String refreshToken) {
		this.channel = channel;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setIsFirstFacebook(boolean isFirstFacebook) {
		this.isFirstFacebook = isFirstFacebook;
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		// A JSONException is printed and swallowed, so the caller still gets the object with the
		// keys put before it; a null value leaves its key out rather than throwing.
		try {
			json.put("channel", channel);
			json.put("userId", userId);
			json.put("accessToken", accessToken);
			json.put("refreshToken", refreshToken);
			json.put("isFirstFacebook", isFirstFacebook);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
