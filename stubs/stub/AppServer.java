package stub;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's app server (not here). GET /user?token=... answers
 * {"status":"ok","data":{"id":...,"name":...}} for a token that the sign-in stand-in (Matrix) issued,
 * each account keeping one user id, and {"status":"error"} for any other token.
 */
public class AppServer {
	private static String userUrl;
	private static final Map<String, String> IDS = new HashMap<String, String>();

	/** Starts the server once; returns the user-info address, init's argument 0. */
	public static synchronized String start() throws IOException {
		if (userUrl == null) {
			userUrl = LocalHttp.start(new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					String account = Matrix.accountOf(LocalHttp.params(exchange.getRequestURI().getRawQuery()).get("token"));
					try {
						JSONObject reply = new JSONObject();
						if (account == null) {
							reply.put("status", "error").put("error", "invalid access token");
						} else {
							reply.put("status", "ok").put("data", new JSONObject().put("id", idOf(account)).put("name", account));
						}
						LocalHttp.reply(exchange, reply.toString());
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
			}) + "/user";
		}
		return userUrl;
	}

	private static synchronized String idOf(String account) {
		if (!IDS.containsKey(account)) {
			IDS.put(account, String.valueOf(100000001 + IDS.size()));
		}
		return IDS.get(account);
	}
}
