package net.zalvovan.m.platform.sign.network;

public interface SignCallback {
	void onReceive(int httpStatus, String body);
}
