/*
 * Stand-in for the 360 game SDK's signed-in user (a sign-in service, not rebuilt here). It keeps
 * the bound phone; the security info it fetches is the login token it is given.
 */
package com.qihoo.gamecenter.plugin.common.account;

import android.content.Context;

public final class CurrentUser {

	public static String userPhone;
	public static boolean checkedUserPhone;
	public static String secInfo;

	public interface GetSecUserInfoListener {
		void onFailed();

		void onGotSecUserInfo(String secInfo);
	}

	public static void setUserPhone(String phone) {
		userPhone = phone;
	}

	public static void setCheckedUserPhone(boolean checked) {
		checkedUserPhone = checked;
	}

	public static void doGetUserSecInfo(Context context, String token, GetSecUserInfoListener listener) {
		secInfo = token;
		listener.onGotSecUserInfo(token);
	}
}
