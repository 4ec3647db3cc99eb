/*
 * Sends each sign-server request asynchronously by building the endpoint URL from the host,
 * pairing it with an HTTP method in a NetworkEnvironment, and handing it to a new SignThread. The
 * SignThread also gets the shared thread pool, the caller's callback and the current logging flag.
 * Session-bound calls pass cookie strings, which SignThread joins into one Cookie header. PUT
 * calls send a one-entry data map, while GET calls send none. Every method returns at once, and
 * the outcome reaches the caller only through the callback, on a background thread.
 */
package net.zalvovan.m.platform.sign.network;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.crypto.CipherOption;

@SuppressLint("DefaultLocale")
public class NetworkManager {

	/**
	 * May be null, in which case SignThread starts a plain Thread for each request instead of
	 * using a pool.
	 */
	private ThreadPoolExecutor threadPool = null;
	/**
	 * Read when each request is built, so changing it affects only requests started afterwards.
	 */
	private boolean isLogging = false;
	private CipherOption cipherOption = null;
	
	/**
	 * Logging stays off unless the second constructor or setIsLogging turns it on.
	 */
	public NetworkManager(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}
	
	public NetworkManager(ThreadPoolExecutor threadPool, boolean isLogging) {
		this.threadPool = threadPool;
		this.isLogging = isLogging;
	}
	
	public void setIsLogging(boolean isLogging) {
		this.isLogging = isLogging;
	}
	
	public void setCipherOption(CipherOption cipherOption) {
		this.cipherOption = cipherOption;
	}
	
	public void getUserByDeviceKey(String hostUrl,
			String encryptedDeviceKey,
			SignCallback callback) {
		// The key is placed in the path exactly as given, with no escaping, so it must already be
		// path-safe: host H and key K give H/device/user/K.
		String url = String.format("%s/device/user/%s", hostUrl, encryptedDeviceKey);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.start();
	}
	
	public void getUserByToken(String hostUrl,
			List<String> cookies,
			SignCallback callback) {
		String url = String.format("%s/device/user", hostUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		// If cookies is null, addCookie does nothing and the request goes out without a Cookie
		// header.
		thread.addCookie("Cookie", cookies);
		thread.start();
	}
	
	public void getUserByFacebookId(String hostUrl,
			final String encryptedFacebookId,
			SignCallback callback) {
		String url = String.format("%s/device/user/facebook/%s", hostUrl, encryptedFacebookId);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.start();
	}
	
	public void setUserFacebookIdByToken(String hostUrl,
			List<String> cookies,
			String encryptedFacebookId,
			SignCallback callback) {
		// Same path as getUserByToken; only the PUT method and the data map distinguish this call
		// from that one.
		String url = String.format("%s/device/user", hostUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "PUT");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookies);
		
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("encryptedFacebookId", encryptedFacebookId);
		
		// The map is handed to the connector's execute along with the request; its single key
		// names the field the server reads.
		thread.start(datas);
	}
	
	public void getDeviceCountByToken(String hostUrl,
			List<String> cookies,
			SignCallback callback) {
		String url = String.format("%s/device/count", hostUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "GET");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookies);
		thread.start();
	}
	
	public void setDisconnectDeviceByToken(String hostUrl,
			List<String> cookies,
			String encryptedDeviceKey,
			SignCallback callback) {
		// Unlike getUserByDeviceKey, the device key travels in the data map, not in the path.
		String url = String.format("%s/device/disconnect", hostUrl);
		NetworkEnvironment networkEnv = new NetworkEnvironment(url, "PUT");
		SignThread thread = new SignThread(networkEnv, threadPool, callback, isLogging);
		thread.addHeader("Accept", "application/json");
		thread.addCookie("Cookie", cookies);
		
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("encryptedDeviceKey", encryptedDeviceKey);
		
		thread.start(datas);
	}
}
