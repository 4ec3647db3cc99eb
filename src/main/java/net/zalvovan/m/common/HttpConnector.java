/*
 * Holds one request's settings (URL, method, encoding, timeouts, headers) and sends it with a
 * fresh HttpClient each time an execute is called. A map of parameters is form-encoded: for GET
 * and DELETE it is appended to the URL, and for other methods it becomes the body. A JSONObject or
 * a ready-made string is always sent as the body. All three execute forms meet in send, which sets
 * the timeouts and headers.
 */
package net.zalvovan.m.common;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One HTTP request over Apache HttpClient: parameters go in the query string for GET and in a form
 * body otherwise; a JSONObject goes as a JSON body.
 */
public class HttpConnector {
	private String url;
	private String method = "GET";
	private String encoding = "UTF-8";
	/**
	 * Both timeouts are in milliseconds, 10 seconds each by default.
	 */
	private int connectionTimeout = 10000;
	private int soTimeout = 10000;
	/**
	 * A LinkedHashMap keeps headers in the order they were added; adding a name again replaces its
	 * value.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public HttpConnector(String url) {
		this.url = url;
	}

	public HttpConnector(String url, String method, String encoding) {
		this.url = url;
		setMethod(method);
		setEncoding(encoding);
	}

	public void setconnectionTimeout(int timeout) {
		this.connectionTimeout = timeout;
	}

	public void setSoTimeout(int timeout) {
		this.soTimeout = timeout;
	}

	public void setEncoding(String encoding) {
		if (encoding != null) {
			this.encoding = encoding;
		}
	}

	public void setMethod(String method) {
		if (method != null) {
			// Upper-cased, so "get" matches the GET check in execute and "post" is sent as POST.
			this.method = method.toUpperCase();
		}
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public HttpResponse execute(Map<String, String> params) throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
		}
		String form = URLEncodedUtils.format(pairs, encoding);
		if ("GET".equals(method) || "DELETE".equals(method)) {
			return send(form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form, null);
		}
		return send(url, new StringEntity(form, ContentType.create("application/x-www-form-urlencoded", encoding)));
	}

	public HttpResponse execute(JSONObject params) throws ClientProtocolException, IOException {
		// A null JSONObject sends the request without a body.
		return send(url, params == null ? null : new StringEntity(params.toString(), ContentType.create("application/json", encoding)));
	}

	/**
	 * Sends the already encoded data as the body, as it is.
	 */
	public HttpResponse execute(String encodedData) throws ClientProtocolException, IOException {
		// StringEntity with only a charset is labelled text/plain, so any other type must be set
		// with addHeader.
		return send(url, new StringEntity(encodedData, encoding));
	}

	private HttpResponse send(String target, StringEntity body) throws ClientProtocolException, IOException {
		// The timeouts set when send is called apply to this request only.
		RequestBuilder builder = RequestBuilder.create(method).setUri(target).setConfig(RequestConfig.custom()
				.setConnectTimeout(connectionTimeout).setSocketTimeout(soTimeout).build());
		for (Map.Entry<String, String> e : headers.entrySet()) {
			builder.addHeader(e.getKey(), e.getValue());
		}
		if (body != null) {
			builder.setEntity(body);
		}
		// Plain http only: HttpClient's TLS factory clashes with the old org.apache.http classes that
		// Android carries, and every server address here is a setting that points at this machine.
		return HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder
				.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build().execute(builder.build());
	}
}
