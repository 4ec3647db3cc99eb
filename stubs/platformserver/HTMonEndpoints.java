/*
 * Stand-in for the hack-tool monitor's log server (the settings' secure_url + "/log"): it keeps
 * each log form that the scanner (stubs/nmsg/htmon) posts, in order.
 */
package platformserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HTMonEndpoints {
	/** The logs received: game_code, user_id, sig, log_type and model of each. */
	public static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public HTMonEndpoints(PlatformServer server) {
		server.handle("/secure/log", exchange -> {
			logs.add(exchange.form());
			exchange.reply(200, "ok");
		});
	}
}
