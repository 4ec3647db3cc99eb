/*
 * Holds the buddy list from a response's "buddies" array, one Buddy per element; Copy and LoadJSON
 * both replace the contents rather than append.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyList extends IDarMsg {
	
	public List<Buddy> infos = new ArrayList<Buddy>();

	@Override
	public String GetMessageName() {
		return "BuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		BuddyList obj = (BuddyList) rhs;
		infos.clear();
		// Each element is copied into a new Buddy, so the two lists share no Buddy objects.
		for (int i = 0; i < obj.infos.size(); ++i) {
			Buddy info = new Buddy();
			info.Copy(obj.infos.get(i));
			infos.add(info);
		}

		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
			// A missing or null "buddies" key leaves the list empty and returns true; an empty
			// array does the same.
			if (json.has("buddies") && false == json.isNull("buddies")) {
				JSONArray jsonArrT = json.getJSONArray("buddies");
				for (int i = 0; i < jsonArrT.length(); i++) {
					Buddy info = new Buddy();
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
