package localweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the translation pages (GET /m?sl=FROM&tl=TO&q=TEXT and /?sl=…, served by LocalWeb
 * for translate.google.com and .cn). It translates with a small word table: the words and phrases of
 * the table are replaced (longest match first), other words stay as they are. The answer is a page
 * with the translation in <div dir="ltr|rtl" class="t0">…</div> (/m) or in <span title="…">…</span>
 * (/), followed by the page's form. The other pages of LocalWeb translate with the same table.
 */
public class TranslatePage implements HttpHandler {
	/** Languages of the table's columns; "zh" and Baidu's codes (column()) answer for them too. */
	private static final String[] LANGS = {"en", "zh-TW", "zh-CN", "ja", "fr", "de", "es"};
	private static final String[] TABLE = {
			"hello|你好|你好|こんにちは|bonjour|hallo|hola",
			"world|世界|世界|世界|monde|Welt|mundo",
			"good morning|早安|早安|おはよう|bonjour|guten Morgen|buenos dias",
			"thank you|謝謝|谢谢|ありがとう|merci|danke|gracias",
			"good|好|好|良い|bon|gut|bueno",
			"book|書|书|本|livre|Buch|libro",
			"pen|筆|笔|ペン|stylo|Stift|pluma",
			"cat|貓|猫|猫|chat|Katze|gato",
			"dog|狗|狗|犬|chien|Hund|perro",
			"water|水|水|水|eau|Wasser|agua",
			"apple|蘋果|苹果|りんご|pomme|Apfel|manzana",
			"i|我|我|私|je|ich|yo",
			"love|愛|爱|愛|aime|liebe|amo",
			"read|讀|读|読む|lis|lese|leo",
			"scan|掃描|扫描|スキャン|scanner|scannen|escanear",
			"text|文字|文字|テキスト|texte|Text|texto",
	};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		String to = query.getOrDefault("tl", "en");
		String result = translate(query.getOrDefault("q", ""), query.getOrDefault("sl", "auto"), to);
		String dir = to.matches("ar|iw|he|ur|yi|fa") ? "rtl" : "ltr";
		// the mobile page (/m) holds the translation in a div, the full page (/) in a titled span
		String answer = exchange.getRequestURI().getPath().endsWith("/m")
				? "<div dir=\"" + dir + "\" class=\"t0\">" + escape(result) + "</div>"
				: "<span id=result_box class=\"short_text\"><span title=\"" + escape(query.getOrDefault("q", "")) + "\">"
				+ escape(result) + "</span></span>";
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Translate</title></head><body>"
				+ "<div class=\"o1\">" + escape(query.getOrDefault("q", "")) + "</div>" + answer
				+ "<form action=\"/m\" class=\"\"><input type=\"hidden\" name=\"tl\" value=\"" + escape(to) + "\"></form>"
				+ "</body></html>";
		send(exchange, "text/html; charset=UTF-8", page);
	}

	/** The request's query parameters, decoded. */
	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	/** Answers 200 with the text in UTF-8. */
	static void send(HttpExchange exchange, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Replaces the table's phrases of language from by those of language to, longest first. */
	static String translate(String text, String from, String to) {
		int src = column(from), dst = column(to);
		// A target with no column, such as tl=ar, gets the text back unchanged, though its page is
		// still marked rtl; the real service translates it.
		if (dst < 0) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int best = -1, bestLength = 0;
			for (int row = 0; row < TABLE.length; row++) {
				String[] cells = TABLE[row].split("\\|");
				for (int c = 0; c < cells.length; c++) {
					// A source with no column, such as auto, matches every column but the
					// target's, and matching ignores case. So "Hallo Welt" from auto to en gives
					// "Hello World", each word swapped on its own.
					if ((src < 0 || c == src) && c != dst && matches(text, i, cells[c]) && cells[c].length() > bestLength) {
						best = row;
						bestLength = cells[c].length();
					}
				}
			}
			if (best < 0) {
				out.append(text.charAt(i++));
				continue;
			}
			String word = TABLE[best].split("\\|")[dst];
			// the case of the source's first letter carries over to a Latin word
			if (Character.isUpperCase(text.charAt(i)) && word.charAt(0) < 0x250) {
				word = word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1);
			}
			// Latin words that come out of a script without spaces get one between them
			if (out.length() > 0 && Character.isLetter(out.charAt(out.length() - 1)) && word.charAt(0) < 0x250) {
				out.append(' ');
			}
			out.append(word);
			i += bestLength;
		}
		return out.toString();
	}

	private static boolean matches(String text, int at, String cell) {
		if (cell.isEmpty() || !text.regionMatches(true, at, cell, 0, cell.length())) {
			return false;
		}
		// a Latin word is matched whole
		boolean latin = Character.isLetter(cell.charAt(0)) && cell.charAt(0) < 0x2000;
		return !latin || ((at == 0 || !Character.isLetter(text.charAt(at - 1)))
				&& (at + cell.length() == text.length() || !Character.isLetter(text.charAt(at + cell.length()))));
	}

	private static int column(String lang) {
		// Baidu's codes: zh, cht, jp, fra, spa
		String[][] codes = {{"zh", "zh-CN"}, {"cht", "zh-TW"}, {"jp", "ja"}, {"fra", "fr"}, {"spa", "es"}};
		for (String[] code : codes) {
			if (code[0].equalsIgnoreCase(lang)) {
				lang = code[1];
			}
		}
		for (int i = 0; i < LANGS.length; i++) {
			if (LANGS[i].equalsIgnoreCase(lang)) {
				return i;
			}
		}
		return -1;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
