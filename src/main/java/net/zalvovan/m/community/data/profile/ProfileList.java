/*
 * Reads the "profiles" JSON array into a list of Profile objects, either replacing the list or
 * appending to it, and deep-copies such a list from another instance.
 */
package net.zalvovan.m.community.data.profile;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profiles under "profiles". LoadJSON replaces the list; addJSON appends one batch to it.
 */
public class ProfileList extends IDarMsg {
	
	public List<Profile> infos = new ArrayList<Profile>();

	@Override
	public String GetMessageName() {
		return "ProfileList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		ProfileList obj = (ProfileList) rhs;
		infos.clear();
		for (int i = 0; i < obj.infos.size(); ++i) {
			Profile info = new Profile();
			info.Copy(obj.infos.get(i));
			infos.add(info);
		}

		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		// Clearing here is the only difference from addJSON: LoadJSON with 3 profiles then addJSON
		// with 2 leaves 5 entries, while a second LoadJSON would leave 2.
		infos.clear();
		return addJSON(strJsonFormat);
	}
	
	public boolean addJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			// A missing or JSON-null key adds nothing and returns true.
			if (json.has("profiles") && false == json.isNull("profiles")) {
				JSONArray jsonArrT = json.getJSONArray("profiles");
				for (int i = 0; i < jsonArrT.length(); i++) {
					Profile info = new Profile();
					info.LoadJSON(jsonArrT.getString(i));
					infos.add(info);
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
