/*
 * Channel-side profile with nickname, profile image URL and phone number as get/set pairs; unlike
 * Profile it has no IntroductryText.
 */
package net.zalvovan.m.platform.api.model;

import net.zalvovan.m.platform.api.model.base.JSONConvertable;

public interface ChannelProfile extends JSONConvertable  {
	String getNickname();
	void setNickname(String nickname);
	
	String getProfileImageUrl();
	void setProfileImageUrl(String profileImageUrl);
	
	String getPhoneNumber();
	void setPhoneNumber(String phoneNumber);
}
