/*
 * Holds a user's cn, nickname, introduction text, profile image and mobile number, read from a
 * JSON object or copied field by field from another Profile. Only cn is transformed on load: its
 * value passes through Base62.fromBase62String, so cn holds the decoded form while the other
 * fields keep the JSON text.
 */
package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.common.Base62;
import net.zalvovan.m.community.data.IDarMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile. Fields default to "", and cn is Base62-decoded as it loads.
 */
public class Profile extends IDarMsg {
	
	public String cn = "";
	public String nickname = "";
	public String introduceText = "";
	public String profileImage = "";
	public String mobileNumber = "";
	
	@Override
	public String GetMessageName() {
		return "Profile";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		Profile obj = (Profile)rhs;
		
		cn = obj.cn;
		nickname = obj.nickname;
		introduceText = obj.introduceText;
		profileImage = obj.profileImage;
		mobileNumber = obj.mobileNumber;
		
		return true;
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		try {
			JSONObject json = new JSONObject(strJsonFormat);
			// Absent keys keep the current value; if a read fails partway, the fields set before
			// it stay changed and false is returned.
			if (json.has("cn"))
				cn = Base62.fromBase62String(json.getString("cn"));
			if (json.has("nickname"))
				nickname = json.getString("nickname");
			if (json.has("introduceText"))
				introduceText = json.getString("introduceText");
			if (json.has("profileImage"))
				profileImage = json.getString("profileImage");
			if (json.has("mobileNumber"))
				mobileNumber = json.getString("mobileNumber");
		}
		catch(JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
