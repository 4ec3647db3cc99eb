/*
 * Stand-in for the Alipay app's pay service interface (the Alipay app can't be had here); its
 * class name is the service's action.
 */
package com.alipay.android.app;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

	String pay(String orderInfo) throws RemoteException;
}
