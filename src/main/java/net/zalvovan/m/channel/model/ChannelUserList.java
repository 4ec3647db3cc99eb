package net.zalvovan.m.channel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel users with their platform cn, as the profile server answers GET v2-1/users.
 */
public class ChannelUserList {

	public static final String USERS = "users";

	public List<ChannelUser> infos = new ArrayList<ChannelUser>();

	/*
	 * Appends the users of {"users":[{"channelUserKey":…,"cn":…}]}. A body that does not parse gives
	 * false, keeping the users read before the fault.
	 */
	public boolean addJSON(String json) {
		try {
			JSONArray users = new JSONObject(json).getJSONArray(USERS);
			for (int i = 0; i < users.length(); i++) {
				JSONObject item = users.getJSONObject(i);
				ChannelUser user = new ChannelUser();
				user.channelUserKey = item.getString("channelUserKey");
				user.cn = item.getString("cn");
				infos.add(user);
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
}
