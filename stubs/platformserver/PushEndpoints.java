/*
 * Stand-in for the push server (the settings' push_url, /push): the devices that the app registers,
 * one record per service and device key, and the messages queued for the polling (NCM) path, each
 * handed out once. Delivery through Google's GCM is not here.
 */
package platformserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushEndpoints {
	/** errorCode when the request names no device or an unknown one. */
	static final int NO_DEVICE = 404;
	/** errorCode for a message to a device whose push is off. */
	static final int NOT_ALLOWED = 403;

	/** serviceCode/deviceKey to the device's PushAllowFlag, PushServiceType, PushRegistrationID, UserKey, Cookie. */
	private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	/** deviceKey to the messages not yet polled. */
	private final Map<String, List<JSONObject>> messages = new HashMap<String, List<JSONObject>>();

	public PushEndpoints(PlatformServer server) {
		server.handle("/push/devices", this::devices);
		server.handle("/push/messages", this::messages);
	}

	/** POST registers, PUT updates, DELETE unregisters (pushInformation in a JSON body); GET reads one (query). */
	private synchronized void devices(PlatformServer.Exchange exchange) throws Exception {
		String method = exchange.method();
		JSONObject info = "GET".equals(method) ? new JSONObject(exchange.query())
				: exchange.json().optJSONObject("pushInformation");
		String serviceCode = info == null ? "" : info.optString("serviceCode");
		String deviceKey = info == null ? "" : info.optString("deviceKey");
		String id = serviceCode + "/" + deviceKey;
		JSONObject device = devices.get(id);
		JSONObject answer = new JSONObject().put("errorCode", 0);
		if (serviceCode.isEmpty() || deviceKey.isEmpty() || (device == null && !"POST".equals(method))) {
			answer.put("errorCode", NO_DEVICE);
		} else if ("GET".equals(method)) {
			answer.put("device", device);
		} else if ("DELETE".equals(method)) {
			devices.remove(id);
		} else {
			if (device == null) {
				devices.put(id, device = new JSONObject());
			}
			String[][] fields = { { "pushAllowFlag", "PushAllowFlag" }, { "pushServiceType", "PushServiceType" },
					{ "pushRegistrationID", "PushRegistrationID" }, { "userKey", "UserKey" } };
			for (String[] field : fields) {
				if (info.has(field[0])) {
					device.put(field[1], info.get(field[0]));
				}
			}
			device.put("Cookie", exchange.header("Cookie"));
		}
		exchange.replyJson(200, answer);
	}

	/**
	 * GET hands out and drops the messages queued for the query's deviceKey; POST queues one
	 * (JSON serviceCode, deviceKey, sender, payload) for a registered device whose push is on.
	 */
	private synchronized void messages(PlatformServer.Exchange exchange) throws Exception {
		JSONObject answer = new JSONObject().put("errorCode", 0);
		if ("GET".equals(exchange.method())) {
			List<JSONObject> queue = messages.remove(exchange.query().get("deviceKey"));
			answer.put("messages", new JSONArray(queue == null ? new ArrayList<JSONObject>() : queue));
		} else {
			JSONObject message = exchange.json();
			String deviceKey = message.optString("deviceKey");
			JSONObject device = devices.get(message.optString("serviceCode") + "/" + deviceKey);
			if (device == null) {
				answer.put("errorCode", NO_DEVICE);
			} else if (device.optInt("PushAllowFlag", 1) != 0) {
				answer.put("errorCode", NOT_ALLOWED);
			} else {
				messages.computeIfAbsent(deviceKey, key -> new ArrayList<JSONObject>()).add(new JSONObject()
						.put("ServiceUid", message.optString("serviceCode"))
						.put("Sender", message.optString("sender"))
						.put("CreationDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
						.put("Payload", message.optString("payload")));
			}
		}
		exchange.replyJson(200, answer);
	}
}
