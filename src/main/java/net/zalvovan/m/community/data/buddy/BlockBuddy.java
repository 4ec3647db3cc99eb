/*
 * Holds one blocked buddy entry parsed from a JSON object; BlockBuddyList builds one per array
 * element through LoadJSON, and Copy makes a duplicate with its own strings.
 */
package net.zalvovan.m.community.data.buddy;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockBuddy extends IDarMsg {
	
	public long seq = 0;
	public String cn = "";
	public String nickname = "";
	public String profileImage = "";
	public String introduceText = "";
	
	@Override
	public String GetMessageName() {
		return "BlockBuddy";
	}

	/**
	 * Returns false for null or for itself; any other argument that is not a BlockBuddy fails the
	 * cast with ClassCastException.
	 */
	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		BlockBuddy obj = (BlockBuddy)rhs;
		
		seq = obj.seq;
		cn = new String(obj.cn);
		nickname = new String(obj.nickname);
		profileImage = new String(obj.profileImage);
		introduceText = new String(obj.introduceText);
		
		return true;
	}
	
	/**
	 * Absent keys keep their current values, so {"seq":5} changes only seq; a wrongly typed value
	 * throws JSONException, leaving fields read before it already set, and returns false.
	 */
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			if (json.has("seq"))
				seq = json.getLong("seq");
			// Only cn is passed through Base62.fromBase62String before it is stored.
			if (json.has("cn"))
				cn = Base62.fromBase62String(json.getString("cn"));
			if (json.has("nickname"))
				nickname = new String(json.getString("nickname"));
			if (json.has("profileImage"))
				profileImage = new String(json.getString("profileImage"));
			if (json.has("introduceText"))
				introduceText = new String(json.getString("introduceText"));
		}
		catch(JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
