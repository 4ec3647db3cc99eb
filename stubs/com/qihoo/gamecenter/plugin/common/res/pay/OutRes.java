/*
 * Stand-in for the 360 pay plug-in's resource ids (the plug-in can't be had here); each id is the
 * index of its text in TEXTS.
 */
package com.qihoo.gamecenter.plugin.common.res.pay;

public final class OutRes {

	public static final String[] TEXTS = { "Please log in to continue", "Enter a phone number",
			"This account type can't bind a phone", "Wrong length of phone number", "Not a phone number",
			"This phone is bound to another account", "Enter the SMS code", "Wrong SMS code",
			"Too many wrong SMS codes", "Binding failed, errno " };

	public static final class string {
		public static final int pls_login_to_continue = 0;
		public static final int phone_num_cannot_empty = 1;
		public static final int account_type_illegal = 2;
		public static final int phone_num_length_illegal = 3;
		public static final int phone_num_illegal = 4;
		public static final int phone_num_already_bind_other_account = 5;
		public static final int sms_code_cannot_empty = 6;
		public static final int sms_code_err = 7;
		public static final int phone_sms_code_too_many_errors = 8;
		public static final int bind_phone_unknown_errno = 9;
	}
}
