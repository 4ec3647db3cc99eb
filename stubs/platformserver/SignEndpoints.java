/*
 * Stand-in for the sign service's servers: the profile server (the settings' profile_url,
 * /profile/device/...) and the sign server (device_signin_url, device_channel_signin_url,
 * channel_signin_url, signin_url, refresh_token_url and channel_auth_url /access and /refresh).
 * Users are records keyed by the device key and by their channel ids (Facebook id, 360 qid); a
 * sign-in answers the user's cn and display cn, new token cookies and servers.userToken, and the
 * persistent token signs the same user in again. Facebook and 360 access tokens and 360 login
 * codes are checked against the SDK stand-ins' records. The sign web pages are not served.
 */
package platformserver;

import com.facebook.FacebookRecords;
import com.qihoo.gamecenter.sdk.buildin.QihooRecords;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignEndpoints {
	/** One player's account. */
	static class User {
		final String cn;
		final String displayCn;
		String facebookId;
		String qid;
		String persistentToken;
		final Set<String> devices = new HashSet<String>();

		User(String cn) {
			this.cn = cn;
			this.displayCn = "Player" + cn;
		}
	}

	/** A signed-in session: the user and its current secure token. */
	static class Session {
		final User user;
		String secureToken;

		Session(User user) {
			this.user = user;
		}
	}

	private static final Pattern PUBLIC_TOKEN = Pattern.compile("PublicToken=([^;\\s]+)");

	private final PlatformServer server;
	private int lastCn = 10000000;
	private final Map<String, User> byDevice = new HashMap<String, User>();
	private final Map<String, User> byFacebookId = new HashMap<String, User>();
	private final Map<String, User> byQid = new HashMap<String, User>();
	private final Map<String, User> byPersistentToken = new HashMap<String, User>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	public SignEndpoints(PlatformServer server) {
		this.server = server;
		server.handle("/profile", this::profile);
		server.handle("/device-signin", exchange -> {
			Map<String, String> form = exchange.form();
			String device = server.decrypt(form.get("encryptedDeviceKey"));
			synchronized (this) {
				User user = byDevice.get(device);
				if (user == null) {
					user = newUser();
					moveDevice(device, user);
				}
				exchange.replyJson(200, signedIn(user, "true".equals(form.get("isPersisted"))));
			}
		});
		server.handle("/device-channel-signin", exchange -> channelSignIn(exchange, true));
		server.handle("/channel-signin", exchange -> channelSignIn(exchange, false));
		server.handle("/signin", exchange -> {
			Map<String, String> form = exchange.form();
			synchronized (this) {
				User user = byPersistentToken.get(form.get("persistentSignToken"));
				exchange.replyJson(200, user == null ? refused(1, "invalid persistent token")
						: signedIn(user, "true".equals(form.get("isPersisted"))));
			}
		});
		server.handle("/refresh-token", exchange -> {
			Map<String, String> query = exchange.query();
			JSONObject answer = new JSONObject().put("resultCode", "INVALID_TOKEN");
			synchronized (this) {
				Session session = sessions.get(query.get("publicToken"));
				if (session != null) {
					String publicToken = newToken();
					session.secureToken = newToken();
					sessions.put(publicToken, session);
					CommunityEndpoints.signIn(publicToken, session.user.cn, session.user.displayCn, session.user.facebookId);
					answer.put("resultCode", "SUCCESS").put("publicToken", publicToken)
							.put("secureToken", session.secureToken);
				}
			}
			exchange.replyJson(200, new JSONObject().put("refreshToken", answer));
		});
		server.handle("/channel-auth", exchange -> {
			Map<String, String> query = exchange.query();
			String[] tokens = exchange.path().equals("/channel-auth/access") ? QihooRecords.exchangeCode(query.get("ac"))
					: exchange.path().equals("/channel-auth/refresh") ? QihooRecords.refresh(query.get("refreshToken"))
					: null;
			if (tokens == null) {
				exchange.replyJson(401, new JSONObject().put("error", "invalid code or token"));
			} else {
				exchange.replyJson(200, new JSONObject().put("access_token", tokens[0]).put("refresh_token", tokens[1]));
			}
		});
	}

	/** The profile server: /profile/device/user[/facebook]/{encrypted id}, /device/user, /device/count, /device/disconnect. */
	private synchronized void profile(PlatformServer.Exchange exchange) throws Exception {
		String path = exchange.path();
		String byFacebook = "/profile/device/user/facebook/";
		String byKey = "/profile/device/user/";
		if (exchange.method().equals("GET") && path.startsWith(byFacebook)) {
			replyProfile(exchange, byFacebookId.get(server.decrypt(path.substring(byFacebook.length()))));
		} else if (exchange.method().equals("GET") && path.startsWith(byKey)) {
			replyProfile(exchange, byDevice.get(server.decrypt(path.substring(byKey.length()))));
		} else {
			Matcher cookie = PUBLIC_TOKEN.matcher(String.valueOf(exchange.header("Cookie")));
			Session session = cookie.find() ? sessions.get(cookie.group(1)) : null;
			if (session == null) {
				exchange.reply(401, "not signed in");
			} else if (path.equals("/profile/device/user") && exchange.method().equals("PUT")) {
				String facebookId = server.decrypt(exchange.form().get("encryptedFacebookId"));
				User owner = byFacebookId.get(facebookId);
				if (owner != null && owner != session.user) {
					exchange.replyJson(200, new JSONObject().put("result", false).put("msg", "facebook id in use"));
				} else {
					byFacebookId.remove(session.user.facebookId);
					session.user.facebookId = facebookId;
					byFacebookId.put(facebookId, session.user);
					exchange.replyJson(200, new JSONObject().put("result", true).put("msg", "success"));
				}
			} else if (path.equals("/profile/device/count")) {
				exchange.replyJson(200, new JSONObject().put("deviceCount", session.user.devices.size()));
			} else if (path.equals("/profile/device/disconnect") && exchange.method().equals("PUT")) {
				String device = server.decrypt(exchange.form().get("encryptedDeviceKey"));
				boolean linked = session.user.devices.remove(device);
				if (linked) {
					byDevice.remove(device);
				}
				exchange.replyJson(200, new JSONObject().put("result", linked).put("msg", linked ? "success" : "device not linked"));
			} else {
				exchange.reply(404, "no " + exchange.method() + " " + path);
			}
		}
	}

	/** A channel sign-in: channel code "1" is Facebook, "360" is 360; with a device key the device joins the user. */
	private void channelSignIn(PlatformServer.Exchange exchange, boolean withDevice) throws Exception {
		Map<String, String> form = exchange.form();
		String channelCode = form.get("channelCode");
		boolean facebook = "1".equals(channelCode);
		String channelId = null;
		if (facebook) {
			FacebookRecords.Account account = FacebookRecords.accountOfToken(form.get("accessToken"));
			channelId = account == null ? null : account.id;
		} else if ("360".equals(channelCode)) {
			channelId = QihooRecords.qidOfAccessToken(form.get("accessToken"));
		}
		if (channelId == null) {
			exchange.replyJson(200, refused(-1001, "invalid access token"));
			return;
		}
		String device = withDevice ? server.decrypt(form.get("encryptedDeviceKey")) : null;
		synchronized (this) {
			Map<String, User> byChannel = facebook ? byFacebookId : byQid;
			User user = byChannel.get(channelId);
			if (user == null) {
				// The channel account joins the device's user, unless that one has another.
				user = device == null ? null : byDevice.get(device);
				if (user == null || (facebook ? user.facebookId : user.qid) != null) {
					user = newUser();
				}
				if (facebook) {
					user.facebookId = channelId;
				} else {
					user.qid = channelId;
				}
				byChannel.put(channelId, user);
			}
			if (device != null) {
				moveDevice(device, user);
			}
			exchange.replyJson(200, signedIn(user, false));
		}
	}

	/** The cn of the user signed in with a channel id (channel code "1" Facebook, "360" 360), or null. */
	synchronized String cnOf(String channelCode, String channelId) {
		Map<String, User> byChannel = "1".equals(channelCode) ? byFacebookId : "360".equals(channelCode) ? byQid : null;
		User user = byChannel == null ? null : byChannel.get(channelId);
		return user == null ? null : user.cn;
	}

	private User newUser() {
		return new User(Integer.toString(++lastCn));
	}

	private void moveDevice(String device, User user) {
		User old = byDevice.put(device, user);
		if (old != null) {
			old.devices.remove(device);
		}
		user.devices.add(device);
	}

	/** A new session of the user, as the sign-in answer. */
	private JSONObject signedIn(User user, boolean persisted) throws Exception {
		Session session = new Session(user);
		session.secureToken = newToken();
		String publicToken = newToken();
		sessions.put(publicToken, session);
		CommunityEndpoints.signIn(publicToken, user.cn, user.displayCn, user.facebookId);
		JSONObject clients = new JSONObject().put("cn", user.cn).put("DisplayCn", user.displayCn)
				.put("MobileVerification", false);
		if (persisted) {
			if (user.persistentToken == null) {
				user.persistentToken = newToken();
				byPersistentToken.put(user.persistentToken, user);
			}
			clients.put("PersistentSignToken", user.persistentToken);
		}
		JSONObject response = new JSONObject().put("errorCode", 0).put("errorMessage", "success")
				.put("servers", new JSONObject().put("userToken", newToken()))
				.put("cookies", new JSONObject().put("PublicToken", publicToken)
						.put("SecureToken", new JSONObject().put("$", session.secureToken)))
				.put("clients", clients);
		return new JSONObject().put("response", response);
	}

	private static JSONObject refused(int errorCode, String message) throws Exception {
		return new JSONObject().put("response", new JSONObject().put("errorCode", errorCode).put("errorMessage", message));
	}

	private void replyProfile(PlatformServer.Exchange exchange, User user) throws Exception {
		if (user == null) {
			exchange.reply(404, "no such user");
			return;
		}
		JSONObject profile = new JSONObject().put("encryptedCn", server.encrypt(user.cn))
				.put("emailIdSettingFlag", false)
				.put("facebookIdSettingFlag", user.facebookId != null)
				.put("mobileNumberSettingFlag", false);
		if (user.facebookId != null) {
			profile.put("encryptedFacebookId", server.encrypt(user.facebookId));
		}
		exchange.replyJson(200, profile);
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
