/*
 * Stand-in for the platform's servers (settings/GMC2, sign, community, push, banner, secure log
 * ...): one small HTTP server on 127.0.0.1, at the port of the app's settings URL (manifest
 * meta-data net.zalvovan.m.gmc2.url). It keeps its records in memory and computes every answer
 * from the request and those records.
 *
 * HOW A MODULE ADDS ITS ENDPOINTS: write stubs/platformserver/XxxEndpoints.java with a constructor
 * XxxEndpoints(PlatformServer server) that calls server.handle("/path", exchange -> ...) for each
 * path and keeps its own records in fields; then add ONE line "new XxxEndpoints(this);" in
 * register() below. The settings map points each URL key at a path of this server: key "a_b_url"
 * is BASE + "/a-b" (e.g. profile_url is http://127.0.0.1:PORT/profile); a handler of "/profile"
 * also gets "/profile/device/count" and the like (longest prefix wins). Exchange reads the query,
 * a form or JSON body, headers, and answers text or JSON; encrypt/decrypt use the security key and
 * iv that the settings service "security" hands the app (AES/CBC, PKCS7 padding, hex text).
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class PlatformServer {

	/** One endpoint: answers through the exchange; an exception answers 500. */
	public interface Endpoint {
		void serve(Exchange exchange) throws Exception;
	}

	/** The game's service: the channel of res/xml/configuration.xml. */
	public final String gameService;
	/** Versions whose settings name the URL keys: the platform's and the banner's. */
	public static final List<String> GAME_VERSIONS = List.of("Android_v2.1.0", "2.1.0_r2");
	/** Every URL key that Manager and the modules read from the game's settings. */
	public static final List<String> URL_KEYS = List.of("policy_url", "stipulation_url", "find_id_url",
			"find_password_url", "sign_up_url", "modify_password_url", "modify_phone_number_url", "profile_url",
			"community_url", "game_info_url", "channel_signin_url", "banner_url", "push_url", "set_profile_url",
			"set_profile_complete_url", "secure_url", "notification_url", "agreement_url", "refresh_token_url",
			"device_signin_url", "device_channel_signin_url", "channel_auth_url", "signin_url", "slogin_url",
			"slogin_result_url", "slogin_complete_url", "ssend_mail_form_url", "ssign_up_url",
			"sign_up_complete_url", "add_info_url", "add_info_complete_url", "find_no_url", "modify_id_url",
			"modify_id_complete_url", "modify_password_complete_url", "modify_phone_number_complete_url",
			"mobile_self_auth_url", "mobile_auth_url", "mobile_confirm_url", "nation_list_url");

	/** http://127.0.0.1:PORT */
	public final String base;
	/** The security key and iv (hex), made at start. */
	public final String key;
	public final String iv;
	/** Every request served, as "METHOD /path?query", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final String settingsPath;

	/** Reads the settings URL from projectDir's manifest and the game's service from its configuration. */
	public PlatformServer(String projectDir) throws IOException {
		String manifest = Files.readString(Paths.get(projectDir, "src/main/AndroidManifest.xml"));
		URI settings = URI.create(find(manifest, "\"net\\.zalvovan\\.m\\.gmc2\\.url\"\\s+android:value=\"([^\"]+)\""));
		String configuration = Files.readString(Paths.get(projectDir, "src/main/res/xml/configuration.xml"));
		gameService = find(configuration, "<channel\\s+\\w+=\"([^\"]+)\"");
		base = "http://127.0.0.1:" + settings.getPort();
		settingsPath = settings.getPath();
		SecureRandom random = new SecureRandom();
		byte[] secret = new byte[32];
		random.nextBytes(secret);
		key = hex(secret).substring(0, 32);
		iv = hex(secret).substring(32);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", settings.getPort()), 0);
		register();
	}

	/** The endpoints of every module, one line each. */
	private void register() {
		handle(settingsPath, this::settings);
		new BannerEndpoints(this);
		new HTMonEndpoints(this);
		new ChannelEndpoints(this, new SignEndpoints(this));
		new PushEndpoints(this);
		new CommunityEndpoints(this);
		new TrackingEndpoints(this);
	}

	public void handle(String path, Endpoint endpoint) {
		server.createContext(path, http -> {
			Exchange exchange = new Exchange(http);
			requests.add(http.getRequestMethod() + " " + http.getRequestURI());
			try {
				endpoint.serve(exchange);
			} catch (Exception e) {
				exchange.reply(500, String.valueOf(e));
			} finally {
				http.close();
			}
		});
	}

	public PlatformServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL of a path of this server. */
	public String url(String path) {
		return base + path;
	}

	/** The settings (GMC2) map of service/locale/version/zone, as a JSON object of strings. */
	private void settings(Exchange exchange) throws Exception {
		Map<String, String> query = exchange.query();
		String service = query.get("service");
		JSONObject map = new JSONObject();
		if ("security".equals(service)) {
			map.put("key", key).put("iv", iv);
		} else if (gameService.equals(service) && GAME_VERSIONS.contains(query.get("version"))) {
			for (String urlKey : URL_KEYS) {
				map.put(urlKey, url("/" + urlKey.substring(0, urlKey.length() - 4).replace('_', '-')));
			}
			map.put("domain", "127.0.0.1");
		} else if ("banner".equals(service)) { // the banner module's own service, as its sample asks
			map.put("banner_url", url("/banner"));
		} else {
			exchange.reply(404, "no settings for " + query);
			return;
		}
		exchange.replyJson(200, map);
	}

	public String encrypt(String text) throws Exception {
		return hex(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String hexText) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes(hexText)), StandardCharsets.UTF_8);
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(bytes(key), "AES"), new IvParameterSpec(bytes(iv)));
		return cipher;
	}

	/** Base62 (0-9A-Za-z) text of a value, as the app's Base62.fromBase62String reads it. */
	public static String base62(String value) {
		String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		BigInteger n = new BigInteger(1, value.getBytes(StandardCharsets.UTF_8));
		StringBuilder text = new StringBuilder();
		for (BigInteger[] qr; n.signum() > 0; n = qr[0]) {
			qr = n.divideAndRemainder(BigInteger.valueOf(62));
			text.insert(0, digits.charAt(qr[1].intValue()));
		}
		return text.length() == 0 ? "0" : text.toString();
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		if (!m.find()) {
			throw new IllegalStateException("not found: " + regex);
		}
		return m.group(1);
	}

	private static String hex(byte[] data) {
		StringBuilder text = new StringBuilder();
		for (byte b : data) {
			text.append(String.format("%02x", b & 0xff));
		}
		return text.toString();
	}

	private static byte[] bytes(String hexText) {
		byte[] data = new byte[hexText.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hexText.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/** One request and its answer. */
	public static class Exchange {
		public final HttpExchange http;
		private String body;

		Exchange(HttpExchange http) {
			this.http = http;
		}

		public String method() {
			return http.getRequestMethod();
		}

		/** The request path, e.g. /profile/device/count. */
		public String path() {
			return http.getRequestURI().getPath();
		}

		public String header(String name) {
			return http.getRequestHeaders().getFirst(name);
		}

		public Map<String, String> query() {
			return decode(http.getRequestURI().getRawQuery());
		}

		public String body() throws IOException {
			if (body == null) {
				InputStream in = http.getRequestBody();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				body = out.toString(StandardCharsets.UTF_8);
			}
			return body;
		}

		/** A form (x-www-form-urlencoded) body. */
		public Map<String, String> form() throws IOException {
			return decode(body());
		}

		/** A JSON body; an empty body is an empty object. */
		public JSONObject json() throws Exception {
			return body().isEmpty() ? new JSONObject() : new JSONObject(body());
		}

		public void reply(int status, String text) throws IOException {
			byte[] data = text.getBytes(StandardCharsets.UTF_8);
			http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
			try (OutputStream out = http.getResponseBody()) {
				out.write(data);
			}
		}

		public void replyJson(int status, JSONObject json) throws IOException {
			http.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			reply(status, json.toString());
		}

		private static Map<String, String> decode(String text) {
			Map<String, String> map = new HashMap<String, String>();
			if (text != null && !text.isEmpty()) {
				for (String pair : text.split("&")) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
				}
			}
			return map;
		}
	}

	/** Runs the server until the process ends; args[0] is the project folder (default "."). */
	public static void main(String[] args) throws Exception {
		PlatformServer server = new PlatformServer(args.length > 0 ? args[0] : ".").start();
		System.out.println("platform server at " + server.base);
	}
}
