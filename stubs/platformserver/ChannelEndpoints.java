/*
 * Stand-in for the profile server's channel user lookup, GET {profile_url}/v2-1/users with
 * channelCode ("1" Facebook, "360" 360) and channelUserKey (comma-joined channel ids): the cns of
 * those channel accounts that have signed in to the platform (SignEndpoints' records), as
 * {"users":[{"channelUserKey":...,"cn":...}]}. The same records tell the Facebook stand-in which
 * accounts are the game's users (FQL is_app_user). Also 360's open API (the manifest setting
 * net.zalvovan.m.channel.qihoo360.openapi.url, /qihoo360): POST /user/me.json answers the 360
 * account of a live access_token (QihooRecords) with its id, name and nick; another token, 401.
 */
package platformserver;

import com.facebook.FacebookRecords;
import com.qihoo.gamecenter.sdk.buildin.QihooRecords;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelEndpoints {
	public ChannelEndpoints(PlatformServer server, final SignEndpoints sign) {
		FacebookRecords.appUsers = id -> sign.cnOf("1", id) != null;
		server.handle("/profile/v2-1/users", exchange -> {
			Map<String, String> query = exchange.query();
			String keys = query.get("channelUserKey");
			if (!exchange.method().equals("GET") || keys == null) {
				exchange.reply(400, "GET with channelCode and channelUserKey");
				return;
			}
			JSONArray users = new JSONArray();
			for (String key : keys.split(",")) {
				String cn = sign.cnOf(query.get("channelCode"), key);
				if (cn != null) {
					users.put(new JSONObject().put("channelUserKey", key).put("cn", cn));
				}
			}
			exchange.replyJson(200, new JSONObject().put("users", users));
		});
		server.handle("/qihoo360/user/me.json", exchange -> {
			String qid = QihooRecords.qidOfAccessToken(exchange.query().get("access_token"));
			if (!exchange.method().equals("POST") || qid == null) {
				exchange.replyJson(401, new JSONObject().put("error", "invalid access token"));
				return;
			}
			String name = QihooRecords.name(qid);
			exchange.replyJson(200, new JSONObject().put("id", qid).put("name", name).put("nick", name));
		});
	}
}
