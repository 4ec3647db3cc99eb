/*
 * Holds a channel buddy (cn, channel user key and a nested ChannelProfile) and converts it to and
 * from JSON. Its JSON shape matches ChannelUserImpl field for field.
 */
package net.zalvovan.m.platform.model;

import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelBuddyImpl implements ChannelBuddy {

	public static final String CN = "cn";
	public static final String CHANNEL_USER_KEY = "channelUserKey";
	public static final String PROFILE = "profile";

	private String cn;
	private String channelUserKey;
	private ChannelProfile profile;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {
		// getString and getJSONObject throw JSONException when a key is missing, so reading
		// requires all three keys. The profile instance comes from ModelFactory.
		cn = obj.getString(CN);
		channelUserKey = obj.getString(CHANNEL_USER_KEY);
		profile = ModelFactory.createChannelProfile();
		profile.fromJSONObject( obj.getJSONObject(PROFILE) );
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Null fields are left out when writing, so output from a buddy with any null field cannot
		// be read back by fromJSONObject.
		if (cn != null) {
			jsonObject.put(CN, cn);
		}
		if (channelUserKey != null) {
			jsonObject.put(CHANNEL_USER_KEY, channelUserKey);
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
	public String getChannelUserKey() {
		return this.channelUserKey;
	}

	@Override
	public void setChannelUserKey(String channelUserKey) {
		this.channelUserKey = channelUserKey;
	}

	@Override
	public ChannelProfile getProfile() {
		return this.profile;
	}

	@Override
	public void setProfile(ChannelProfile profile) {
		this.profile = profile;
	}
}
