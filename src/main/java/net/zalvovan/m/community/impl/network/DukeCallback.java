package net.zalvovan.m.community.impl.network;

/**
 * Answer of one request: the HTTP status (5377 when the network failed) and the body.
 */
public interface DukeCallback extends net.zalvovan.m.sign.qihoo360.impl.network.SignCallback {
}
