/*
 * Reads the server address from the app's manifest meta-data, then on a background thread, either
 * a new one or the given pool, sends a GET with the config's four fields as parameters. A 200
 * answer is parsed as a flat JSON object, saved through DataManager and handed on; any other
 * status, or any exception, becomes a failure code. The listener runs on the main looper; when
 * getGMC2 returns false it is not called at all.
 */
package net.zalvovan.m.gmc2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.common.Result;

/**
 * Fetches the settings (GMC2) map of a config from the settings server, whose address is the app's
 * meta-data URL_META_DATA, stores it for DataManager, then calls back on the main thread.
 */
public class GMC2Controller {
	public static final String URL_META_DATA = "net.zalvovan.m.gmc2.url";

	/**
	 * Null when the no-argument constructor is used; each fetch then gets its own new thread.
	 */
	private ThreadPoolExecutor threadPool;

	public GMC2Controller() {
	}

	public GMC2Controller(ThreadPoolExecutor threadPool) {
		this.threadPool = threadPool;
	}

	/**
	 * Starts the fetch; false when the context, config, listener or the server setting is missing.
	 */
	public boolean getGMC2(Context context, final SettingConfig config, final OnGetGMC2Listener listener) {
		if (context == null || config == null || listener == null) {
			return false;
		}
		// The task keeps only the application context, so a passed activity is not referenced once
		// this call returns.
		final Context appContext = context.getApplicationContext();
		final String url;
		// A manifest without meta-data leaves metaData null; the dereference throws into this
		// catch and returns false, as an unknown package does.
		try {
			url = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(URL_META_DATA);
		} catch (Exception e) {
			return false;
		}
		if (url == null) {
			return false;
		}
		Runnable fetch = new Runnable() {
			@Override
			public void run() {
				Result result;
				// Starts empty so that a failed fetch still hands the listener a non-null map.
				Map<String, String> constants = new HashMap<String, String>();
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", config.service);
					params.put("locale", config.locale);
					params.put("version", config.version);
					params.put("zone", config.zone);
					HttpResponse response = new HttpConnector(url, "GET", "UTF-8").execute(params);
					int status = response.getStatusLine().getStatusCode();
					String body = EntityUtils.toString(response.getEntity(), "UTF-8");
					// Only exactly 200 counts as success; any other status, other 2xx included,
					// gives code 65538 with the status and body as message.
					if (status == 200) {
						// If parsing throws, constants stays empty, nothing is saved and the catch
						// reports code 69633.
						constants = DataManager.toMap(new JSONObject(body));
						DataManager.saveGMC2(config, appContext, constants);
						result = result(0, "success");
					} else {
						result = result(65538, status + " " + body);
					}
				} catch (Exception e) {
					result = result(69633, String.valueOf(e));
				}
				// The anonymous runnable below can only capture final locals, hence these copies.
				final Result answer = result;
				final Map<String, String> map = constants;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onGetGMC2(answer, map);
					}
				});
			}
		};
		if (threadPool == null) {
			new Thread(fetch).start();
		} else {
			threadPool.execute(fetch);
		}
		return true;
	}

	/**
	 * isSuccess is derived from the code, so only 0 counts as success.
	 */
	private static Result result(final int response, final String message) {
		return new Result() {
			public int getResponse() {
				return response;
			}

			public String getMessage() {
				return message;
			}

			public boolean isSuccess() {
				return response == 0;
			}
		};
	}
}
