package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Replacement of the game-center SDK's servers (not here), answering from stubs/sdk_server.json:
 * GET /user/secinfo?loginid=... (a user's secmobile and secemail), GET /share/info?slot=... (a
 * slot's share info), and POST /weibo/share with content and pic (status 1 for content, -1 for
 * empty content, -3 for a picture that is not JPG, GIF or PNG). Unknown ids answer a non-zero errno.
 */
public class SdkServer {
	private static String baseUrl;

	/** Starts the server once; returns its base address. */
	public static synchronized String start() throws IOException {
		if (baseUrl == null) {
			final JSONObject data;
			try {
				data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "sdk_server.json")), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IOException(e);
			}
			baseUrl = LocalHttp.start(new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String path = exchange.getRequestURI().getPath();
					try {
						if (path.equals("/weibo/share")) {
							String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
							LocalHttp.reply(exchange, weibo(LocalHttp.params(body)).toString());
							return;
						}
						Map<String, String> query = LocalHttp.params(exchange.getRequestURI().getRawQuery());
						JSONObject reply = new JSONObject().put("errno", 1).put("errmsg", "unknown");
						if (path.equals("/user/secinfo") && data.getJSONObject("users").has(query.get("loginid"))) {
							reply = new JSONObject(data.getJSONObject("users").getJSONObject(query.get("loginid")).toString()).put("errno", 0);
						} else if (path.equals("/share/info") && data.getJSONObject("slots").has(query.get("slot"))) {
							JSONObject info = new JSONObject(data.getJSONObject("slots").getJSONObject(query.get("slot")).toString());
							reply = new JSONObject().put("errno", 0).put("data",
									new JSONObject().put("urllist", new JSONArray().put(info.put("way", "default"))));
						}
						LocalHttp.reply(exchange, reply.toString());
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
			});
		}
		return baseUrl;
	}

	private static JSONObject weibo(Map<String, String> form) throws Exception {
		String content = form.get("content");
		String pic = form.get("pic");
		String status = "1";
		if (content == null || content.trim().isEmpty()) {
			status = "-1";
		} else if (pic != null && !pic.toLowerCase().matches(".*\\.(jpe?g|gif|png)")) {
			status = "-3";
		}
		return new JSONObject().put("errno", 0).put("data", new JSONObject().put("status", status));
	}
}
