package net.zalvovan.m.community.impl.network;

/**
 * Where and how one request goes: the same as the sign module's.
 */
public class NetworkEnvironment extends net.zalvovan.m.sign.qihoo360.impl.network.NetworkEnvironment
{
	public NetworkEnvironment(String url, String method)
	{
		super(url, method);
	}
}
