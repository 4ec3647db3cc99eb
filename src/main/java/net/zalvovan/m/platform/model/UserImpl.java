/*
 * Holds a user's cn and Profile and maps them to a JSON object with cn and profile keys; reading
 * requires both keys, while writing omits whichever is null.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the JSON layout of ChannelUserImpl without the channel user key.
 */
public class UserImpl implements User {

	public static final String CN = "cn";
	public static final String PROFILE = "profile";

	private String cn;
	private Profile profile;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {
		// A missing cn key throws JSONException, so a user written without cn cannot be read back.
		cn = obj.getString(CN);
		// Each read replaces the Profile with a new one; if profile parsing then throws, cn is
		// already updated.
		profile = ModelFactory.createProfile();
		profile.fromJSONObject( obj.getJSONObject(PROFILE) );
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (cn != null) {
			jsonObject.put(CN, cn);
		}
		if (profile != null) {
			jsonObject.put(PROFILE, profile.toJSONObject());
		}
		return jsonObject;
	}

	@Override
	public String getCn() {
		return this.cn;
	}

	@Override
	public void setCn(String cn) {
		this.cn = cn;
	}

	@Override
	public Profile getProfile() {
		return this.profile;
	}

	@Override
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
