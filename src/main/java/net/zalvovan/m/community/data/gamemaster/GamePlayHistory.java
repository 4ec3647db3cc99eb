/*
 * Holds one game code and one play date as strings, filled from a JSON object by LoadJSON or from
 * another instance by Copy.
 */
package net.zalvovan.m.community.data.gamemaster;

import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One game a user has played: its game code and the date of the last play.
 */
public class GamePlayHistory extends IDarMsg {
	
	public String gameCode = "";
	public String playDate = "";

	@Override
	public String GetMessageName() {
		return "GamePlayHistory";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		GamePlayHistory obj = (GamePlayHistory) rhs;
		gameCode = obj.gameCode;
		playDate = obj.playDate;
		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			// An absent key keeps the field's current value, so reloading an instance can keep a
			// value from an earlier load.
			if (json.has("gameCode"))
				gameCode = json.getString("gameCode");
			if (json.has("playDate"))
				playDate = json.getString("playDate");
		}
		catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
