/*
 * Holds per-buddy played-game records read from the "buddies" array of a response; each element
 * becomes a BuddyPlayedGame, and Copy rebuilds the list with new element objects.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGameList extends IDarMsg {
	
	public List<BuddyPlayedGame> infos = new ArrayList<BuddyPlayedGame>();

	@Override
	public String GetMessageName() {
		return "BuddyPlayedGameList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;
		
		BuddyPlayedGameList obj = (BuddyPlayedGameList) rhs;
		// Cleared first so the result matches the size and order of obj exactly.
		infos.clear();
		for (int i = 0; i < obj.infos.size(); ++i) {
			BuddyPlayedGame info = new BuddyPlayedGame();
			info.Copy(obj.infos.get(i));
			infos.add(info);
		}

		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a JSONException partway leaves only the elements read so
			// far, and false is returned.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
			if (json.has("buddies") && false == json.isNull("buddies")) {
				JSONArray jsonArrT = json.getJSONArray("buddies");
				for (int i = 0; i < jsonArrT.length(); i++) {
					BuddyPlayedGame info = new BuddyPlayedGame();
					// The element is added even if its LoadJSON returns false.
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
