/*
 * Reads the "gameMasters" JSON array into a list of Profile objects and deep-copies such a list
 * from another instance. LoadJSON empties the list, then adds one Profile per element through
 * Profile.LoadJSON; Copy rebuilds the list from fresh Profile copies.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;
import net.zalvovan.m.community.data.profile.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game masters' profiles under "gameMasters".
 */
public class GameMasterList extends IDarMsg {
	
	public List<Profile> infos = new ArrayList<Profile>();

	@Override
	public String GetMessageName() {
		return "GameMasterList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		// Copying into itself returns false before clear runs, because clear would otherwise empty
		// the source being read.
		if (rhs == null || this == rhs)
			return false;

		GameMasterList obj = (GameMasterList) rhs;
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
		try {
			infos.clear();
			JSONObject json = new JSONObject(strJsonFormat);
			// A missing or JSON-null key leaves the list empty and still returns true.
			if (json.has("gameMasters") && false == json.isNull("gameMasters")) {
				JSONArray jsonArrT = json.getJSONArray("gameMasters");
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
