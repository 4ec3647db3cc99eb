/*
 * Pairs a sequence number with a Profile, both filled from the same JSON object.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.community.data.IDarMsg;
import net.zalvovan.m.community.data.profile.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class Buddy extends IDarMsg {
	
	public long seq = 0;
	public Profile profile;
	
	public Buddy() {
		seq = 0;
		profile = new Profile();
	}
	
	@Override
	public String GetMessageName() {
		return "Buddy";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		Buddy obj = (Buddy)rhs;
		
		seq = obj.seq;
		// A new Profile is made on each copy, so this Buddy shares no Profile object with obj.
		profile = new Profile();
		profile.Copy(obj.profile);
		
		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			if (json.has("seq"))
				seq = json.getLong("seq");
			
			// The whole JSON text, not a nested field, goes to Profile.LoadJSON; a fresh Profile
			// replaces the old one and its result is not checked.
			profile = new Profile();
			profile.LoadJSON(strJsonFormat);
		}
		catch(JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
