/*
 * User keyed by cn, carrying a Profile through a getter and setter pair.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface User extends JSONConvertable {
	String getCn();
	void setCn(String cn);
	
	Profile getProfile();
	void setProfile(Profile profile);
}
