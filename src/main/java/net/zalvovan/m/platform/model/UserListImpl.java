/*
 * Holds a list of users, stored as a JSON array under users. Each element is parsed through a User
 * made by ModelFactory.
 */
package net.zalvovan.m.platform.model;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.platform.api.model.User;
import net.zalvovan.m.platform.api.model.UserList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListImpl implements UserList {

	public static final String USERS = "users";

	public List<User> userList;

	@Override
	public void fromJSONObject(JSONObject obj) throws JSONException {

		// The existing list is cleared in place, so a list given through the setter is emptied and
		// refilled.
		if( userList == null ) {
			userList = new ArrayList<User>();
		}
		userList.clear();

		// A missing or null users key leaves the list empty, and a bad element throws partway
		// through.
		if ( !obj.isNull(USERS) ) {
			JSONArray jsonArray = obj.getJSONArray(USERS);
			for ( int i = 0; i < jsonArray.length(); i++ ) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				User user = ModelFactory.createUser();
				user.fromJSONObject(jObject);
				userList.add( user );
			}
		}
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONArray jArry = new JSONArray();
		if( userList != null ) {
			for( User user : userList ) {
				JSONObject userObject = user.toJSONObject();
				jArry.put( userObject );
			}
		}

		JSONObject jObject = new JSONObject();
		// The users key is always written, as an empty array when the list is null.
		jObject.put(USERS, jArry );

		return jObject;
	}

	@Override
	public List<User> getUserList() {
		return userList;
	}

	@Override
	public void setUserList( List<User> userList ) {
		this.userList = userList;
	}
}
