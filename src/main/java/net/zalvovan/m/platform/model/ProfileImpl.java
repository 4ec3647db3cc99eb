package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImpl implements Profile {

	/**
	 * These key strings are the JSON format itself. They must stay spelled as they are,
	 * introductryText included.
	 */
	public static final String NICKNAME = "nickname";

	public static final String PROFILE_IMAGE_URL = "profileImageUrl";

	public static final String INTRODUCTRY_TEXT = "introductryText";

	public static final String PHONE_NUMBER = "phoneNumber";

	private String nickname;

	private String profileImageUrl;

	private String introductryText;

	private String phoneNumber;

	/**
	 * Set using JSONObject information.
	 * 
	 * @param obj
	 *            JSONObject
	 * @throws JSONException
	 *             JSON Exception
	 */
	public void fromJSONObject(JSONObject obj) throws JSONException {
		nickname = obj.getString(NICKNAME);
		profileImageUrl = obj.getString(PROFILE_IMAGE_URL);
		introductryText = obj.getString(INTRODUCTRY_TEXT);
		phoneNumber = obj.optString(PHONE_NUMBER, null);
	}

	/**
	 * Get JSONObject from this class.
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 *             JSON Exception
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (nickname != null) {
			jsonObject.put(NICKNAME, nickname);
		}
		if (profileImageUrl != null) {
			jsonObject.put(PROFILE_IMAGE_URL, profileImageUrl);
		}
		if (introductryText != null) {
			jsonObject.put(INTRODUCTRY_TEXT, introductryText);
		}
		// An empty phone number is left out just like null, and fromJSONObject reads it back as
		// null.
		if ( phoneNumber != null && phoneNumber.length() != 0 ) {
			jsonObject.put(PHONE_NUMBER, phoneNumber );
		}
		return jsonObject;
	}

	/**
	 * Returns the nickname of user.
	 *
	 * @return nickname.
	 */	
	public String getNickname() {
		return this.nickname;
	}

	/**
	 * Returns the URL of profile image of user.
	 * 
	 * @return Url of profile image.
	 */
	public String getProfileImageUrl() {
		return this.profileImageUrl;
	}

	/**
	 * Returns the introductory text of user.
	 * 
	 * @return Introductory text.
	 */
	public String getIntroductryText() {
		return this.introductryText;
	}

	/**
	 * Returns the phone number of user.
	 * 
	 * @return Phone number.
	 */
	@Override
	public String getPhoneNumber() {
		return phoneNumber;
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
	public void setIntroductryText(String introductryText) {
		this.introductryText = introductryText;
	}

	@Override
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
