package localweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the speech services (GET translate.google.com/translate_tts?q=TEXT&tl=LANG and
 * fanyi.baidu.com/gettts?text=TEXT&lan=LANG, served by LocalWeb): it speaks the text with Debian's
 * espeak-ng (a WAV), encodes that with lame and answers the MP3 as audio/mpeg. A language that
 * espeak-ng has no voice for gets 400.
 */
public class SpeechAudio implements HttpHandler {
	/** The services' language codes that are not espeak-ng's voice names. */
	private static final String[][] VOICES = {{"zh", "cmn"}, {"zh-cn", "cmn"}, {"zh-tw", "cmn"}, {"zh-hk", "yue"},
			{"jp", "ja"}, {"kor", "ko"}, {"fra", "fr"}, {"spa", "es"}, {"ara", "ar"}, {"iw", "he"}};

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = TranslatePage.query(exchange);
		String text = query.getOrDefault("q", query.getOrDefault("text", ""));
		String voice = query.getOrDefault("tl", query.getOrDefault("lan", "en")).toLowerCase(Locale.ROOT);
		for (String[] pair : VOICES) {
			if (pair[0].equals(voice)) {
				voice = pair[1];
			}
		}
		byte[] body = text.isEmpty() ? null : speak(text, voice);
		if (body == null) {
			exchange.sendResponseHeaders(400, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The text spoken in the voice as MP3, or null when espeak-ng or lame fails. */
	private static byte[] speak(String text, String voice) throws IOException {
		File wav = File.createTempFile("speech", ".wav");
		File mp3 = new File(wav.getPath().replace(".wav", ".mp3"));
		try {
			// If espeak-ng or lame cannot be started, start() throws IOException out of handle, so
			// no status is sent at all rather than 400.
			Process espeak = new ProcessBuilder("espeak-ng", "-b", "1", "-v", voice, "-w", wav.getPath(), "--stdin")
					.redirectErrorStream(true).start();
			try (OutputStream in = espeak.getOutputStream()) {
				in.write(text.getBytes(StandardCharsets.UTF_8));
			}
			espeak.getInputStream().readAllBytes();
			if (espeak.waitFor() != 0 || wav.length() <= 44) {
				return null;
			}
			Process lame = new ProcessBuilder("lame", "--quiet", wav.getPath(), mp3.getPath()).redirectErrorStream(true).start();
			lame.getInputStream().readAllBytes();
			return lame.waitFor() == 0 ? Files.readAllBytes(mp3.toPath()) : null;
		} catch (InterruptedException e) {
			throw new IOException(e);
		} finally {
			wav.delete();
			mp3.delete();
		}
	}
}
