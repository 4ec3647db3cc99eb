/*
 * Holds a list of channel users, stored as a JSON array under users. Each element is parsed
 * through a ChannelUser made by ModelFactory.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.ChannelUserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUserListImpl implements ChannelUserList {

	public static final String USERS = "users";

	/**
	 * Public, so callers can replace the list directly as well as through the setter.
	 */
	public List<ChannelUser> channelUserList;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {

		// The list is reused and cleared rather than replaced, so a list given through the setter
		// is emptied and refilled.
		if( this.channelUserList == null ) {
			channelUserList = new ArrayList<ChannelUser>();
		}
		channelUserList.clear();
		
		// A missing or null users key leaves the list empty, and a bad element throws partway
		// through.
		if ( !obj.isNull(USERS) ) {
			JSONArray jsonArray = obj.getJSONArray(USERS);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				ChannelUser channelUser = ModelFactory.createChannelUser();
				channelUser.fromJSONObject(jObject);
				channelUserList.add( channelUser );
			}
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {

		JSONArray jArry = new JSONArray();
		if( channelUserList != null ) {
			for( ChannelUser channelUser : channelUserList ) {
				JSONObject receiverObject = channelUser.toJSONObject();
				jArry.put(receiverObject);
			}
		}

		JSONObject jObject = new JSONObject();
		// The users key is always written, as an empty array when the list is null.
		jObject.put(USERS, jArry );
		
		return jObject;
	}

	@Override
	public List<ChannelUser> getChannelUserList() {
		return channelUserList;
	}
	
	@Override
	public void setChannelUserList(List<ChannelUser> channelUserList ) {
		this.channelUserList = channelUserList;
	}
}
