package net.zalvovan.m.community.impl.network;

/**
 * Answer of one request: the HTTP status (5377 when the network failed) and the body.
 */
public interface DukeCallback {
	public void onReceive(int errorCode, String content);
}
