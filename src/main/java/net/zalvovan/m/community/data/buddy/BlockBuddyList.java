/*
 * Holds the blocked-buddy list read from the "buddies" array of a response, one BlockBuddy per
 * element, while Copy builds new element objects.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddyList extends IDarMsg {
	
	public List<BlockBuddy> infos = new ArrayList<BlockBuddy>();

	@Override
	public String GetMessageName() {
		return "BlockBuddyList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		BlockBuddyList obj = (BlockBuddyList) rhs;
		// Cleared first so the result mirrors obj exactly instead of appending; each element is
		// copied into a new BlockBuddy.
		infos.clear();
		for (int i = 0; i < obj.infos.size(); ++i) {
			BlockBuddy info = new BlockBuddy();
			info.Copy(obj.infos.get(i));
			infos.add(info);
		}

		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			// Cleared before parsing, so a missing or null "buddies" leaves an empty list and
			// still returns true.
			infos.clear();
			
			JSONObject json = new JSONObject(strJsonFormat);
			if (json.has("buddies") && false == json.isNull("buddies")) {
				JSONArray jsonArrT = json.getJSONArray("buddies");
				for (int i = 0; i < jsonArrT.length(); i++) {
					BlockBuddy info = new BlockBuddy();
					// getString yields each element as JSON text for BlockBuddy.LoadJSON; the
					// element is added whatever that call returns.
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
