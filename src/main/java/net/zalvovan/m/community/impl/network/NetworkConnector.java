package net.zalvovan.m.community.impl.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

/**
 * Sends one request as the network environment describes it, through HttpConnector (parameters
 * in the query of a GET, in a form body otherwise). With a cipher option each parameter value is
 * sent encrypted with it.
 */
public class NetworkConnector {
	
	private NetworkEnvironment environment;
	private HttpConnector connector;
	private CipherOption cipherOption = null;
	
	public NetworkConnector(NetworkEnvironment environment) {
		this.environment = environment;
		this.connector = new HttpConnector(environment.url, environment.method, environment.encoding);
		this.connector.setconnectionTimeout(environment.connectionTimeout);
		this.connector.setSoTimeout(environment.soTimeout);
	}
	
	public void setCipherOption(CipherOption cipherOption) {
		this.cipherOption = cipherOption;
	}
	
	public void addHeader(String name, String value) {
		connector.addHeader(name, value);
	}
	
	public String getUrl() {
		return environment.url;
	}
	
	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		if (cipherOption == null || params == null)
			return connector.execute(params);
		Map<String, String> encrypted = new HashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null)
				continue;
			try {
				encrypted.put(e.getKey(), SimpleCrypto.encrypt(e.getValue(), cipherOption));
			} catch (Exception ex) {
				throw new IOException(ex);
			}
		}
		return connector.execute(encrypted);
	}
	
	/**
	 * Sends the already encoded data as the body, as it is.
	 */
	public HttpResponse execute(String encodedData) throws ClientProtocolException, IOException {
		return connector.execute(encodedData);
	}
}
