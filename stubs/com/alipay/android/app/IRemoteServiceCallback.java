/*
 * Stand-in for the Alipay app's callback interface into the paying app (the Alipay app can't be
 * had here). The stand-in pay service calls none of its members.
 */
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
