/*
 * Stand-in for the Alipay pay service's binder (the Alipay app and its service can't be had
 * here): it answers every order "unpaid".
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.Binder;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

public class AlixPayStub extends Binder implements IAlixPay {

	public AlixPayStub() {
		attachInterface(this, IAlixPay.class.getName());
	}

	public static IAlixPay asInterface(IBinder binder) {
		return (IAlixPay) binder.queryLocalInterface(IAlixPay.class.getName());
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public String pay(String orderInfo) {
		return "unpaid";
	}
}
