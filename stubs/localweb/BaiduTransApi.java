package localweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Baidu's translation service (GET fanyi.baidu.com/v2transapi?from=&to=&query=,
 * served by LocalWeb): it answers the JSON {"trans_result":{"from","to","data":[{"src","dst"}]}}
 * with the query translated by TranslatePage's table (Baidu's language codes).
 */
public class BaiduTransApi implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = TranslatePage.query(exchange);
		String from = query.getOrDefault("from", "auto"), to = query.getOrDefault("to", "zh"), text = query.getOrDefault("query", "");
		try {
			// Only words in TranslatePage's table are translated; other words come back unchanged
			// in dst.
			JSONObject line = new JSONObject().put("src", text).put("dst", TranslatePage.translate(text, from, to));
			JSONObject result = new JSONObject().put("from", from).put("to", to).put("data", new JSONArray().put(line));
			TranslatePage.send(exchange, "application/json; charset=UTF-8", new JSONObject().put("trans_result", result).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
