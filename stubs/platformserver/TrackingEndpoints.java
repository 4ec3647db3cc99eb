/*
 * Stand-in for the tracking server (the manifest setting it.dorlatro.sdk.url, /tracking/): i.json
 * answers a start request with the app's status, the collector script when the app's version is
 * older, no SSL (this server is plain http) and the identifiers it wants; e.json keeps each event.
 */
package platformserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingEndpoints {
	public static final String COLLECTOR_VERSION = "1.2";
	public static final String COLLECTOR = "function collect(){return navigator.userAgent;}";
	/** The start requests and the events received, as their forms, in order. */
	public static final List<Map<String, String>> starts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public TrackingEndpoints(PlatformServer server) {
		server.handle("/tracking/i.json", exchange -> {
			Map<String, String> form = exchange.form();
			starts.add(form);
			String version = form.get("adtruth_js_collector_version");
			if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
				exchange.reply(400, "bad collector version " + version);
				return;
			}
			JSONObject answer = new JSONObject().put("status", 1).put("ssl", 0)
					.put("identifiers", new JSONArray().put("android_id").put("bluetooth_address"));
			if (!version.equals(COLLECTOR_VERSION)) {
				answer.put("adtruth_js_collector_version", COLLECTOR_VERSION).put("adtruth_js_collector", COLLECTOR);
			}
			exchange.replyJson(200, answer);
		});
		server.handle("/tracking/e.json", exchange -> {
			events.add(exchange.form());
			exchange.reply(200, "ok");
		});
	}
}
