package net.zalvovan.m.platform.sign.network;

/**
 * Answer of one request: the HTTP status and the body; the same as the sign module's.
 */
public interface SignCallback extends net.zalvovan.m.sign.qihoo360.impl.network.SignCallback {
}
