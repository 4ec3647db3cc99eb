/*
 * Holds the settings that PushThread copies into its HTTP connector: target URL, HTTP method,
 * character encoding and two timeouts. Every constructor sets both timeouts to 10000. Omitted
 * arguments default to POST and UTF-8.
 */
package net.zalvovan.m.push.gcm.impl.network;

public class NetworkEnvironment
{
	public String url;
	public String method;
	public String encoding;
	public int soTimeout;
	public int connectionTimeout;
	
	public NetworkEnvironment(String url)
	{
		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
	
	public NetworkEnvironment(String url, String method)
	{
		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}
	
	public NetworkEnvironment(String url, String method, String encoding)
	{
		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.soTimeout = 10000;
		this.connectionTimeout = 10000;
	}

}
