/*
 * Stand-in for the 360 plug-in's bind-phone screen (the plug-in's UI can't be had here): it keeps
 * its state, the errors it shows and the phone field, for its host to read.
 */
package com.garvotor.outsdk.bindphone.view;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.res.pay.OutRes;

public class BindPhoneView {

	public final Context hostContext;
	public final LoginUser loginUser;
	public int state;
	public String phoneError;
	public String smsCodeError;
	public String phoneInput;

	public static final class LoginUser {
		private final String token;

		public LoginUser(String token) {
			this.token = token;
		}

		public String getToken() {
			return token;
		}
	}

	public BindPhoneView(Context hostContext, LoginUser loginUser, String phoneInput) {
		this.hostContext = hostContext;
		this.loginUser = loginUser;
		this.phoneInput = phoneInput;
	}

	public static void switchState(BindPhoneView view, int state) {
		view.state = state;
	}

	public static void showPhoneError(BindPhoneView view, String text) {
		view.phoneError = text;
	}

	public static void showSmsCodeError(BindPhoneView view, String text) {
		view.smsCodeError = text;
	}

	public static void resetPhoneInput(BindPhoneView view) {
		view.phoneInput = "";
	}

	public static String getResString(int id) {
		return OutRes.TEXTS[id];
	}

	public static Context getHostContext(BindPhoneView view) {
		return view.hostContext;
	}

	public static LoginUser getLoginUser(BindPhoneView view) {
		return view.loginUser;
	}
}
