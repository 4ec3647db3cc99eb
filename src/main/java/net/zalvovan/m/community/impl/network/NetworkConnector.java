package net.zalvovan.m.community.impl.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.crypto.CipherOption;
import net.zalvovan.m.crypto.SimpleCrypto;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Sends one request as the network environment describes it, through HttpConnector (parameters
 * in the query of a GET, in a form body otherwise). With a cipher option each parameter value is
 * sent encrypted with it.
 */
public class NetworkConnector {
	
	private NetworkEnvironment environment;
	private HttpConnector connector;
	private CipherOption cipherOption = null;
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	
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
		headers.put(name, value);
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
		RequestBuilder builder = RequestBuilder.create(environment.method).setUri(environment.url)
				.setEntity(new StringEntity(encodedData, environment.encoding)).setConfig(RequestConfig.custom()
				.setConnectTimeout(environment.connectionTimeout).setSocketTimeout(environment.soTimeout).build());
		for (Map.Entry<String, String> e : headers.entrySet())
			builder.addHeader(e.getKey(), e.getValue());
		// Plain http only, as in HttpConnector: HttpClient's TLS factory clashes with the old
		// org.apache.http classes that Android carries.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build().execute(builder.build());
	}
}
