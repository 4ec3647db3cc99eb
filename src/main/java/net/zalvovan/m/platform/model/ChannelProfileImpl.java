/*
 * Holds a channel user's nickname, profile image url and optional phone number, and converts them
 * to and from JSON. ChannelUserImpl and ChannelBuddyImpl nest one of these under their profile
 * key.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.ChannelProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelProfileImpl implements ChannelProfile {

	public static final String NICKNAME = "nickname";
	public static final String PROFILE_IMAGE_URL = "profileImageUrl";
	public static final String PHONE_NUMBER = "phoneNumber";

	private String nickname;
	private String profileImageUrl;
	private String phoneNumber;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {
		// Nickname and profile image url are required, so a missing key throws. A missing phone
		// number becomes null through the optString fallback.
		nickname = obj.getString(NICKNAME);
		profileImageUrl = obj.getString(PROFILE_IMAGE_URL);
		phoneNumber = obj.optString(PHONE_NUMBER, null);
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Null fields are left out, and reading such output back would throw for either required
		// key.
		if (nickname != null) {
			jsonObject.put(NICKNAME, nickname);
		}
		if (profileImageUrl != null) {
			jsonObject.put(PROFILE_IMAGE_URL, profileImageUrl);
		}	
		// An empty phone number is dropped just like null, so "" comes back as null after a round
		// trip.
		if ( phoneNumber != null && phoneNumber.length() != 0 ) {
			jsonObject.put(PHONE_NUMBER, phoneNumber );
		}
		return jsonObject;
	}

	@Override
	public String getNickname() {
		return this.nickname;
	}

	@Override
	public String getProfileImageUrl() {
		return this.profileImageUrl;
	}

	@Override
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	@Override
	public void setNickname(String nickName) {
		this.nickname = nickName;
	}

	@Override
	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
