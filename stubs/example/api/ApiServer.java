// Stand-in for the app's API servers (api.videoguide.example, api.example, zhushouapi.appsite.example), which
// can't be reached here: a JDK HttpServer on 127.0.0.1:80 answering from stubs/api.json. stubs/hosts points the
// names here. Tests and the start command start it.
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler {
	/** What m=Feedback&a=add received, oldest first. */
	public static final List<String> FEEDBACK = new ArrayList<String>();
	private static HttpServer server;
	private final JSONObject api;

	private ApiServer() throws IOException, JSONException {
		api = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api.json")), "UTF-8"));
	}

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			// already serving from an earlier start in this JVM
			return;
		}
		server.createContext("/", new ApiServer());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Stops answering, as an unreachable server does, until the next start. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (exchange.getRequestURI().getPath().equals("/pic.png")) {
				send(exchange, 200, Files.readAllBytes(Paths.get("stubs/pic.png")));
				return;
			}
			Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
			String action = q.get("m") + "&" + q.get("a");
			JSONObject answer = null;
			if (action.equals("Article&lists")) {
				answer = articles(q);
			} else if (action.equals("Version&android")) {
				answer = api.getJSONObject("version");
			} else if (action.equals("ad&lists")) {
				answer = new JSONObject().put("status", 3).put("data", api.getJSONArray("ads"));
			} else if (action.equals("ad&view")) {
				JSONArray ads = api.getJSONArray("ads");
				for (int i = 0; i < ads.length(); i++) {
					if (ads.getJSONObject(i).getString("aid").equals(q.get("id"))) {
						answer = new JSONObject().put("status", 3).put("data", ads.getJSONObject(i));
					}
				}
			} else if (action.equals("Feedback&add") && exchange.getRequestMethod().equals("POST")) {
				synchronized (FEEDBACK) {
					FEEDBACK.add(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).get("content"));
				}
				answer = new JSONObject().put("status", 1);
			}
			if (answer == null) {
				send(exchange, 404, "not found".getBytes("UTF-8"));
			} else {
				send(exchange, 200, answer.toString().getBytes("UTF-8"));
			}
		} catch (JSONException e) {
			send(exchange, 500, e.toString().getBytes("UTF-8"));
		}
	}

	/** Filters by typeid, keyword in the title and, with flag, flagged articles; returns one page and whether another follows. */
	private JSONObject articles(Map<String, String> q) throws JSONException {
		JSONArray all = api.getJSONArray("articles");
		List<JSONObject> found = new ArrayList<JSONObject>();
		String keyword = q.containsKey("keyword") ? q.get("keyword") : "";
		for (int i = 0; i < all.length(); i++) {
			JSONObject article = all.getJSONObject(i);
			if (article.getString("typeid").equals(q.get("typeid"))
					&& article.getString("title").contains(keyword)
					&& (q.get("flag") == null || article.optString("flag").length() > 0)) {
				found.add(article);
			}
		}
		int page = Integer.parseInt(q.get("page"));
		int pageSize = Integer.parseInt(q.get("pageSize"));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
			data.put(found.get(i));
		}
		return new JSONObject().put("next", found.size() > page * pageSize).put("data", data);
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
