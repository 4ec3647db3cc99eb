/*
 * Three boolean flags, read through IsEmailId, IsFacebookId and IsMobileNumber, each with a
 * setter, plus a buddy count and a Facebook id string.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface UserLinkedState extends JSONConvertable {
	boolean IsEmailId();
	void setIsEmailId(boolean emailId);
	
	boolean IsFacebookId();
	void setIsFacebookId(boolean facebookId);
	
	boolean IsMobileNumber();
	void setIsMobileNumber(boolean mobileNumber);
	
	int getBuddyNum();
	void setBuddyNum(int buddyNum);
	
	String getFacebookId();
	void setFacebookId(String facebookId);
}
