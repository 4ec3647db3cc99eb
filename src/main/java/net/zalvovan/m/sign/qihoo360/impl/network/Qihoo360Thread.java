/*
 * Runs one HTTP request off the caller's thread and reports the status code and UTF-8 body to a
 * callback. The constructor builds a connector from a NetworkEnvironment, adding an Accept header
 * for JSON. Each start call wraps connector.execute in a Runnable and hands it to the pool, or to
 * a new thread when the pool is null. The callback therefore runs on that worker thread, never the
 * caller's.
 */
package net.zalvovan.m.sign.qihoo360.impl.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Qihoo360Thread {

	private static final String ACCEPT_JSON = "application/json";
	private HttpConnector connector = null;
	private Qihoo360Callback callback = null;
	private ThreadPoolExecutor threadPool = null;

	public Qihoo360Thread(NetworkEnvironment env, ThreadPoolExecutor threadPool, Qihoo360Callback callback) {

		this.connector = new HttpConnector(env.url, env.method, env.encoding);
		this.connector.setconnectionTimeout(env.connectionTimeout);
		this.connector.setSoTimeout(env.soTimeout);
		this.connector.addHeader("Accept", ACCEPT_JSON);

		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	public void start() {
		start(null);
	}

	/**
	 * Params may be null, as start() passes. Every call reuses the same connector, so repeated
	 * starts send the same URL and headers.
	 */
	public void start(final Map<String, String> params) {
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				// set once the response is read, so a failure inside the callback doesn't call it again
				boolean received = false;
				try {
					HttpResponse response = connector.execute(params);
					HttpEntity entityResponse = response.getEntity();

					int responseCode = response.getStatusLine().getStatusCode();
					String result = EntityUtils.toString(entityResponse, "utf-8");
					received = true;
					callback.onReceive(responseCode, result);

				} catch (Exception e) {
					e.printStackTrace();
					// Only failures before the body is read reach the callback, as code 69633 with
					// a null result. An exception thrown by the callback itself is only printed.
					if (!received) {
						callback.onReceive(69633, null);
					}
				}
			}
		};

		if (this.threadPool == null) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			this.threadPool.execute(runnable);
		}
	}
}
