/*
 * Stand-in for the banner server (the settings' banner_url, /banner): it answers the banners of a
 * game code for a market, one for each market that has an image in stubs/platformserver/banner/
 * (read from the project folder, the working directory), with the image and a link page on this
 * server.
 */
package platformserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerEndpoints {
	private static final Path IMAGES = Paths.get("stubs", "platformserver", "banner");

	public BannerEndpoints(PlatformServer server) {
		server.handle("/banner", exchange -> {
			Map<String, String> query = exchange.query();
			String path = exchange.path();
			if (path.startsWith("/banner/image/")) {
				Path image = IMAGES.resolve(Paths.get(path).getFileName());
				if (!Files.isRegularFile(image)) {
					exchange.reply(404, "no image " + path);
					return;
				}
				byte[] data = Files.readAllBytes(image);
				exchange.http.getResponseHeaders().set("Content-Type", "image/png");
				exchange.http.sendResponseHeaders(200, data.length);
				exchange.http.getResponseBody().write(data);
			} else if (query.get("game_code") == null || query.get("market") == null) {
				exchange.reply(400, "game_code and market are needed");
			} else {
				JSONArray banners = new JSONArray();
				if (Files.isRegularFile(IMAGES.resolve(query.get("market") + ".png"))) {
					banners.put(new JSONObject().put("image_url", server.url("/banner/image/" + query.get("market") + ".png"))
							.put("link_url", server.url("/banner/link?game_code=" + query.get("game_code") + "&market=" + query.get("market"))));
				}
				exchange.replyJson(200, new JSONObject().put("banners", banners));
			}
		});
	}
}
