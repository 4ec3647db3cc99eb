package net.zalvovan.m.community.data.profile;

import net.zalvovan.m.community.data.IDarMsg;

/**
 * A user, read from an answer that carries the profile keys at its top level.
 */
public class User extends IDarMsg {
	
	public Profile profile = new Profile();

	@Override
	public String GetMessageName() {
		return "User";
	}

	@Override
	public boolean Copy(IDarMsg rhs) {
		if (rhs == null || this == rhs)
			return false;

		profile = new Profile();
		return profile.Copy(((User) rhs).profile);
	}
	
	@Override
	public boolean LoadJSON(String strJsonFormat) {
		profile = new Profile();
		return profile.LoadJSON(strJsonFormat);
	}
}
