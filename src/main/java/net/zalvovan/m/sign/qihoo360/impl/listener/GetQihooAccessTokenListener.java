/*
 * Callback that hands over an access token string once it has been obtained.
 */
package net.zalvovan.m.sign.qihoo360.impl.listener;

public interface GetQihooAccessTokenListener {

	public void onReceive(String qihooAccessToken);
}
