package net.zalvovan.m.platform.sign.network;

/**
 * Where and how one request goes; the same as the community's, whose NetworkConnector sends it.
 */
public class NetworkEnvironment extends net.zalvovan.m.community.impl.network.NetworkEnvironment {

	public NetworkEnvironment(String url, String method) {
		super(url, method);
	}
}
