/*
 * Stand-in for the 360 game SDK's callback type, which can't be had here: the SDK answers each
 * call with one JSON string.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
