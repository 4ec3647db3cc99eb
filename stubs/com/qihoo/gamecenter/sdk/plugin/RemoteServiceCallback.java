/*
 * Stand-in for the 360 plug-in's Alipay callback (the plug-in can't be had here); the stand-in pay
 * service calls nothing back.
 */
package com.qihoo.gamecenter.sdk.plugin;

import com.alipay.android.app.IRemoteServiceCallback;
import com.garvotor.outsdk.alipay.GarvoTorMobileSecurePayer;

public class RemoteServiceCallback implements IRemoteServiceCallback {

	public RemoteServiceCallback(GarvoTorMobileSecurePayer payer) {
	}
}
