package localweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the Yahoo dictionary pages (served by LocalWeb): GET
 * tw.dictionary.search.yahoo.com/search?p=WORD (English and Traditional Chinese) and
 * dic.yahoo.co.jp/search/?p=WORD (English or Chinese to Japanese, Japanese to English).
 * The entry is the word and its meaning from TranslatePage's table: on the Taiwanese page a Latin
 * word in Chinese, another in English; on the Japanese page in Japanese, or, for a Japanese word,
 * in English. A word the table does not change has no entry.
 * The Taiwanese page holds the entry in its left column (<div id="cols">…<div id="left">…
 * <div id="right">; a mobile agent's page has <div id="sprTp"></div> before the left column),
 * or says 無法找到符合; the Japanese page holds it in a <!-- DSm1 --> section, or has <id class="NoRes">.
 */
public class YahooDictionaryPage implements HttpHandler {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String word = TranslatePage.query(exchange).getOrDefault("p", "").trim();
		boolean japan = exchange.getRequestURI().getPath().startsWith("/dic.yahoo.co.jp/");
		boolean latin = word.matches("[\\p{IsLatin}\\s'-]+");
		String meaning = TranslatePage.translate(word, latin ? "en" : null, japan ? "ja" : latin ? "zh-TW" : "en");
		if (japan && !latin && meaning.equals(word)) {
			meaning = TranslatePage.translate(word, null, "en");
		}
		// Only words the table changes get an entry. On the Taiwanese page "pen" gives 筆, but
		// "pencil" has none, since a Latin cell matches whole words only.
		boolean found = !word.isEmpty() && !meaning.equalsIgnoreCase(word);
		String entry = "<h3 class=\"title\">" + TranslatePage.escape(word) + "</h3><ul class=\"explanation\"><li>"
				+ TranslatePage.escape(meaning) + "</li></ul>";
		String body;
		if (japan) {
			body = found ? "<!-- DSm1 --><div class=\"result-r\">" + entry + "</div> <!-- /DSm1 -->" : "<id class=\"NoRes\">";
		} else {
			String agent = exchange.getRequestHeaders().getFirst("User-Agent");
			body = "<div id=\"cols\">" + (agent != null && agent.contains("Mobile") ? "<div id=\"sprTp\"></div>" : "")
					+ "<div id=\"left\">" + (found ? entry : "無法找到符合 " + TranslatePage.escape(word) + " 的結果")
					+ "</div><div id=\"right\"></div></div>";
		}
		TranslatePage.send(exchange, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<title>" + TranslatePage.escape(word) + "</title></head><body>" + body + "</body></html>");
	}
}
