/*
 * Bundle of request settings: URL, HTTP method, encoding and two timeouts, all in public fields.
 * Every constructor leaves both timeouts at 10000, and any argument it omits defaults to POST for
 * the method and UTF-8 for the encoding. The thread classes copy these values into their connector
 * when constructed, so later field changes do not reach an existing thread.
 */
package net.zalvovan.m.sign.qihoo360.impl.network;

public class NetworkEnvironment {

	public String url;
	public String method;
	public String encoding;
	public int connectionTimeout;
	public int soTimeout;
	
	public NetworkEnvironment(String url) {

		this.url = url;
		this.method = "POST";
		this.encoding = "UTF-8";
		this.connectionTimeout = 10000;
		this.soTimeout = 10000;

	}
	public NetworkEnvironment(String url, String method) {

		this.url = url;
		this.method = method;
		this.encoding = "UTF-8";
		this.connectionTimeout = 10000;
		this.soTimeout = 10000;

	}

	public NetworkEnvironment(String url, String method, String encoding) {

		this.url = url;
		this.method = method;
		this.encoding = encoding;
		this.connectionTimeout = 10000;
		this.soTimeout = 10000;

	}
}
