/*
 * Sends one HTTP request per start call off the caller's thread and reports the outcome to a
 * PushCallback. The constructor copies a NetworkEnvironment into an HttpConnector and adds an
 * Accept: application/json header. addCookie adds more headers, so it must be called before start
 * to affect the request. Each start overload wraps the request in a Runnable that runs on the
 * given pool, or on a new thread when the pool is null.
 */
package net.zalvovan.m.push.gcm.impl.network;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.common.HttpConnector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PushThread
{
	private static final String ACCEPT_JSON = "application/json";
	
	private HttpConnector connector = null;
	private PushCallback callback = null;
	private ThreadPoolExecutor threadPool = null;
	
	public PushThread(NetworkEnvironment environment, ThreadPoolExecutor threadPool, PushCallback callback)
	{
		this.connector = new HttpConnector(environment.url, environment.method, environment.encoding);
		this.connector.setconnectionTimeout(environment.connectionTimeout);
		this.connector.setSoTimeout(environment.soTimeout);
		this.connector.addHeader("Accept", ACCEPT_JSON);
		this.threadPool = threadPool;
		this.callback = callback;
	}
	
	/**
	 * Appends a trailing "; " to every cookie and sends the result as a header named key, so
	 * ["a=1","b=2"] becomes "a=1; b=2; ". A null key or list adds nothing.
	 */
	public void addCookie(String key, List<String> cookies)
	{
		if (key == null || cookies == null)
			return;

		StringBuilder cookieStr = new StringBuilder();
		
		for (String cookie : cookies)
			cookieStr.append(cookie.concat("; "));
		
		this.connector.addHeader(key, cookieStr.toString());
	}
	
	public void start()
	{
		// The cast picks the JSONObject overload, because a bare null would match both start
		// overloads.
		start((JSONObject)null);
	}
	
	public void start(final JSONObject params)
	{
		Runnable runnable = new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	// received separates a request failure from an exception thrown by the callback
		    	// itself. Only a request failure triggers the fallback call with status 69633 and
		    	// null data, so onReceive is not called a second time after it has already been
		    	// reached.
		    	boolean received = false;
		    	try
				{
		    		HttpResponse res = connector.execute(params);
		    		HttpEntity entity = res.getEntity();
					int code = res.getStatusLine().getStatusCode();
					// The body is decoded as UTF-8 whatever the environment's encoding field says.
					String responseData = EntityUtils.toString(entity, "utf-8");
					received = true;
					callback.onReceive(code, responseData);
				}
		    	catch (Exception e)
				{
		    		e.printStackTrace();
		    		if (!received)
		    			callback.onReceive(69633, null);
				}
		    }
		};
		
		// A null pool means one new thread per request, and PushImpl passes null for every
		// request.
		if (this.threadPool == null)
		{
			Thread thread = new Thread(runnable);
			thread.start();
		}
		else
		{
			this.threadPool.execute(runnable);
		}
	}
	
	/**
	 * Same flow as the JSONObject overload, but the connector is given the map of parameters.
	 */
	public void start(final Map<String, String> params)
	{
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				boolean received = false;
				try
				{
					HttpResponse res = connector.execute(params);
					HttpEntity entity = res.getEntity();
					int code = res.getStatusLine().getStatusCode();
					String responseData = EntityUtils.toString(entity, "utf-8");
					received = true;
					callback.onReceive(code, responseData);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					if (!received)
						callback.onReceive(69633, null);
				}
			}
		};

		if(this.threadPool == null)
		{
			Thread thread = new Thread(runnable);
			thread.start();
		}
		else
		{
			this.threadPool.execute(runnable);
		}
	}
}
