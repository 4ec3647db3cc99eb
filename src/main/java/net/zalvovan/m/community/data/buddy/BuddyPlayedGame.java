/*
 * Records one buddy's cn together with the list of game strings that buddy has played, read from a
 * JSON object.
 */
package net.zalvovan.m.community.data.buddy;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyPlayedGame extends IDarMsg {
	
	public String cn = null;
	public List<String> playGames = new ArrayList<String>();

	@Override
	public String GetMessageName() {
		return "BuddyPlayedGame";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;
		
		BuddyPlayedGame obj = (BuddyPlayedGame) rhs;

		// cn may be null, its default, so it is duplicated only when set.
		cn = (obj.cn == null) ? null : new String(obj.cn);
		playGames.clear();
		playGames.addAll(obj.playGames);

		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);

			// The game list is cleared before anything is read, while cn keeps its old value when
			// the key is absent; {"cn":"x","playGames":["a","b"]} gives cn x and two games.
			playGames.clear();
			if (json.has("cn"))
				cn = new String(json.getString("cn"));
			if (json.has("playGames")) {
				JSONArray jsonArrT = json.getJSONArray("playGames");
				for (int i = 0; i < jsonArrT.length(); i++) {
					String playGame = jsonArrT.getString(i);
					playGames.add(playGame);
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
