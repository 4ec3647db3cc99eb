/*
 * Callback that receives an HTTP status code and the response body from the sign request thread.
 */
package net.zalvovan.m.sign.qihoo360.impl.network;

public interface SignCallback {

	public void onReceive(int responseCode, String result);
}
