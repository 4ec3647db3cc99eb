/*
 * Stand-in for the 360 plug-in's Alipay pay task (the plug-in can't be had here): it waits until
 * the payer has the pay service, pays the order and answers through the handler, with what 1 and
 * the service's answer as obj.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.os.Handler;

import com.garvotor.outsdk.alipay.GarvoTorMobileSecurePayer;

public class MobileSecurePayTask implements Runnable {

	private final GarvoTorMobileSecurePayer payer;
	private final String orderInfo;
	private final Handler handler;

	public MobileSecurePayTask(GarvoTorMobileSecurePayer payer, String orderInfo, Handler handler) {
		this.payer = payer;
		this.orderInfo = orderInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result;
		try {
			synchronized (payer.lock) {
				while (payer.alixPay == null) {
					payer.lock.wait();
				}
			}
			result = payer.alixPay.pay(orderInfo);
		} catch (Exception e) {
			result = e.toString();
		}
		payer.started = false;
		handler.obtainMessage(1, result).sendToTarget();
	}
}
