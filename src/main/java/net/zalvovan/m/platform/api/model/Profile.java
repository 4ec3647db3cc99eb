/*
 * Profile with nickname, IntroductryText, profile image URL and phone number, each exposed as a
 * getter and setter pair, under JSONConvertable.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface Profile extends JSONConvertable {
	String getNickname();
	void setNickname(String nickname);
	
	String getIntroductryText();
	void setIntroductryText(String introductryText);
	
	String getProfileImageUrl();
	void setProfileImageUrl(String profileImageUrl);
	
	String getPhoneNumber();
	void setPhoneNumber(String phoneNumber);
}
