/*
 * Runs one HTTP request off the calling thread and reports the outcome to a SignCallback. Callers
 * first add headers and cookies to the wrapped NetworkConnector, then call start. Each start
 * submits a new runnable that executes the request, reads the status code and UTF-8 body, and
 * passes both to onReceive. Protocol and I/O failures are reported through the same callback with
 * the fixed code 5377 and a null body. The callback runs on the worker thread, never on the
 * caller's thread.
 */
package net.zalvovan.m.platform.sign.network;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.community.impl.network.NetworkConnector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class SignThread {

	private NetworkConnector connector = null;
	private SignCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	private boolean isLogging = false;
	
	public SignThread (NetworkEnvironment networkEnv, ThreadPoolExecutor threadPool, SignCallback callback, boolean isLogging) {
		this.connector = new NetworkConnector(networkEnv);
		this.threadPool = threadPool;
		this.callback = callback;
		this.isLogging = isLogging;
	}
	
	public void addHeader(String name, String value) {
		if (name == null || value == null)
			return;
		connector.addHeader(name, value);
	}
	
	/**
	 * Joins the values with a trailing separator and sends them under the given header name:
	 * ["a=1","b=2"] becomes "a=1; b=2; ". An empty list yields an empty header value.
	 */
	public void addCookie(String name, List<String> cookies) {
		if (name == null || cookies == null)
			return;
		StringBuilder cookie = new StringBuilder();
		for (String v : cookies) {
			cookie.append(v.concat("; "));
		}
		connector.addHeader(name, cookie.toString());
	}
	
	public void start() {
		start(null);
	}
	
	/**
	 * A null datas, as passed by start(), reaches connector.execute unchanged.
	 */
	public void start(final Map<String, String> datas) {
		Runnable run = new Runnable() {
			
			public void run() {

				try {
					HttpResponse response = connector.execute(datas);
					HttpEntity entity = response.getEntity();
					int responseCode = response.getStatusLine().getStatusCode();
					// With no entity, a successful status is still reported, with a null body.
					String data = entity == null ? null : EntityUtils.toString(entity, "utf-8");
					
					if (isLogging) {
						System.out.println("------------- robin ---------------");
						System.out.println(connector.getUrl());
						System.out.println(data);
					}
					
					callback.onReceive(responseCode, data);
				}  catch (ClientProtocolException e) {
					if (isLogging)
						e.printStackTrace();
					// The same fixed code and a null body are used for the IOException branch
					// below, so callers cannot tell the two failures apart.
					callback.onReceive(5377, null);
				} catch (IOException e) {
					if (isLogging)
						e.printStackTrace();
					callback.onReceive(5377, null);
				}
			}
		};

		// Without a pool, each request gets its own unmanaged thread.
		if (threadPool == null) {
			Thread t = new Thread(run);
			t.start();
		} else {
			threadPool.execute(run);
		}	
	}
}
