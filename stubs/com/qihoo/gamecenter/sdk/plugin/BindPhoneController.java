/*
 * Stand-in for the 360 plug-in's bind-phone controller (the plug-in can't be had here): it holds
 * the view; a rebind goes through once the user's security info is known.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.garvotor.outsdk.bindphone.view.BindPhoneView;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;

public class BindPhoneController {

	public final BindPhoneView view;

	public BindPhoneController(BindPhoneView view) {
		this.view = view;
	}

	static boolean tryRebind(BindPhoneController controller) {
		return CurrentUser.secInfo != null;
	}
}
