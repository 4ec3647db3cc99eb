package net.zalvovan.m.community.impl.network;

/**
 * Where and how one request goes: its URL, HTTP method, text encoding and timeouts.
 */
public class NetworkEnvironment
{
	public String url;
	public String method;
	public String encoding;
	public int soTimeout;
	public int connectionTimeout;
	
	public NetworkEnvironment(String url, String method)
	{
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
}
