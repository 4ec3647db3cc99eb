/*
 * Reads the "histories" JSON array into a list of GamePlayHistory entries in array order, and
 * deep-copies such a list from another instance; LoadJSON always starts from an empty list.
 */
package net.zalvovan.m.community.data.gamemaster;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's played games under "histories", most recent first.
 */
public class GamePlayHistoryList extends IDarMsg {
	
	public List<GamePlayHistory> infos = new ArrayList<GamePlayHistory>();

	@Override
	public String GetMessageName() {
		return "GamePlayHistoryList";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		// Returns false for null or self and leaves the list untouched.
		if (rhs == null || this == rhs)
			return false;

		GamePlayHistoryList obj = (GamePlayHistoryList) rhs;
		infos.clear();
		for (int i = 0; i < obj.infos.size(); ++i) {
			GamePlayHistory info = new GamePlayHistory();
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
			// A missing or JSON-null key gives an empty list and true; a JSONException partway
			// through returns false, and the entries added before it stay in the list.
			if (json.has("histories") && false == json.isNull("histories")) {
				JSONArray jsonArrT = json.getJSONArray("histories");
				for (int i = 0; i < jsonArrT.length(); i++) {
					GamePlayHistory info = new GamePlayHistory();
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
