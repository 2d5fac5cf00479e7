package localweb;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import javax.net.ssl.HttpsURLConnection;
import java.security.cert.Certificate;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the internet hosts the code names (translation and dictionary sites). A run or a
 * test calls install(): it starts a small HTTP server on this machine (127.0.0.1, a free port) and
 * sets a URL stream handler for http and https in this JVM that sends every request for another
 * host to that server as http://127.0.0.1:PORT/HOST/PATH?QUERY. The server answers a host's
 * requests with the handler route() gave for it, or 404: no request leaves this machine.
 * An https request is answered over plain http too, in an HttpsURLConnection (as the code casts it)
 * that hands each call on to that connection (its header fields keyed without regard to case, as
 * Android's are). Requests to 127.0.0.1/localhost keep the JDK's own
 * handlers.
 * Routes: translate.google.com and translate.google.cn (TranslatePage); their speech,
 * translate.google.com/translate_tts and fanyi.baidu.com/gettts (SpeechAudio); Baidu's translation
 * service, fanyi.baidu.com/v2transapi (BaiduTransApi); the Yahoo dictionaries,
 * tw.dictionary.search.yahoo.com and dic.yahoo.co.jp (YahooDictionaryPage).
 * The server and its routes live in the system properties, so that class loaders (Robolectric's
 * sandboxes) share one server and the JVM-wide handler.
 */
public final class LocalWeb {
	private static final String SERVER = "localweb.server";
	private static final String ROUTES = "localweb.routes";

	private LocalWeb() {
	}

	/** Starts the server and points this JVM's http/https requests at it, once per JVM. */
	public static synchronized int install() {
		Object running = System.getProperties().get(SERVER);
		if (running instanceof HttpServer) {
			return ((HttpServer) running).getAddress().getPort();
		}
		try {
			Map<String, HttpHandler> routes = routes();
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				int slash = path.indexOf('/', 1);
				int next = slash < 0 ? -1 : path.indexOf('/', slash + 1);
				// a route for the host and the path's first segment comes before the host's route
				HttpHandler handler = slash < 0 ? null : routes.get(next < 0 ? path.substring(1) : path.substring(1, next));
				if (handler == null) {
					handler = routes.get(slash < 0 ? path.substring(1) : path.substring(1, slash));
				}
				if (handler == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
				} else {
					handler.handle(exchange);
				}
			});
			server.setExecutor(null);
			server.start();
			int port = server.getAddress().getPort();
			// the JDK's handlers, kept by URLs made before the factory is set
			final URL http = new URL("http://127.0.0.1/");
			final URL https = new URL("https://127.0.0.1/");
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) && !"https".equals(protocol) ? null
					: new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							String host = u.getHost();
							if ("127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host)) {
								return new URL("http".equals(u.getProtocol()) ? http : https, u.toString()).openConnection();
							}
							HttpURLConnection local = (HttpURLConnection) new URL(http, "http://127.0.0.1:" + port + "/"
									+ host.toLowerCase() + u.getFile()).openConnection();
							return "https".equals(u.getProtocol()) ? new Secure(u, local) : local;
						}
					});
			TranslatePage page = new TranslatePage();
			route("translate.google.com", page);
			route("translate.google.cn", page);
			SpeechAudio speech = new SpeechAudio();
			route("translate.google.com/translate_tts", speech);
			route("fanyi.baidu.com/gettts", speech);
			route("fanyi.baidu.com/v2transapi", new BaiduTransApi());
			YahooDictionaryPage yahoo = new YahooDictionaryPage();
			route("tw.dictionary.search.yahoo.com", yahoo);
			route("dic.yahoo.co.jp", yahoo);
			System.getProperties().put(SERVER, server);
			System.out.println("local web stand-in: http(s) requests go to 127.0.0.1:" + port);
			return port;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Answers the requests for a host (e.g. "translate.google.com"), or for a host and the first
	 * segment of the path (e.g. "translate.google.com/translate_tts"), with the handler.
	 */
	public static void route(String host, HttpHandler handler) {
		routes().put(host, handler);
	}

	@SuppressWarnings("unchecked")
	private static synchronized Map<String, HttpHandler> routes() {
		Object routes = System.getProperties().get(ROUTES);
		if (routes == null) {
			routes = new ConcurrentHashMap<String, HttpHandler>();
			System.getProperties().put(ROUTES, routes);
		}
		return (Map<String, HttpHandler>) routes;
	}

	/** An https connection answered by the local server: each call goes to the plain connection. */
	private static final class Secure extends HttpsURLConnection {
		private final HttpURLConnection mLocal;

		Secure(URL url, HttpURLConnection local) {
			super(url);
			mLocal = local;
		}

		/**
		 * Calls not overridden here, such as getRequestProperty or setFixedLengthStreamingMode,
		 * act on this object's own fields and never reach the local connection. So a request
		 * property set above reads back as null, unlike on a real https connection.
		 */
		@Override public void connect() throws IOException { mLocal.connect(); }
		@Override public void disconnect() { mLocal.disconnect(); }
		@Override public boolean usingProxy() { return false; }
		/**
		 * These answers are fixed. A real https connection throws IllegalStateException for the
		 * cipher suite and certificates before it connects, and afterwards gives the negotiated
		 * suite and the server's chain.
		 */
		@Override public String getCipherSuite() { return "local"; }
		@Override public Certificate[] getLocalCertificates() { return null; }
		@Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
		@Override public void setRequestMethod(String method) throws java.net.ProtocolException { mLocal.setRequestMethod(method); }
		@Override public String getRequestMethod() { return mLocal.getRequestMethod(); }
		@Override public void setRequestProperty(String key, String value) { mLocal.setRequestProperty(key, value); }
		@Override public void addRequestProperty(String key, String value) { mLocal.addRequestProperty(key, value); }
		@Override public void setConnectTimeout(int timeout) { mLocal.setConnectTimeout(timeout); }
		@Override public void setReadTimeout(int timeout) { mLocal.setReadTimeout(timeout); }
		@Override public void setDoOutput(boolean doOutput) { mLocal.setDoOutput(doOutput); }
		@Override public void setDoInput(boolean doInput) { mLocal.setDoInput(doInput); }
		@Override public void setUseCaches(boolean useCaches) { mLocal.setUseCaches(useCaches); }
		@Override public void setInstanceFollowRedirects(boolean follow) { mLocal.setInstanceFollowRedirects(follow); }
		@Override public InputStream getInputStream() throws IOException { return mLocal.getInputStream(); }
		@Override public OutputStream getOutputStream() throws IOException { return mLocal.getOutputStream(); }
		@Override public InputStream getErrorStream() { return mLocal.getErrorStream(); }
		@Override public int getResponseCode() throws IOException { return mLocal.getResponseCode(); }
		@Override public String getResponseMessage() throws IOException { return mLocal.getResponseMessage(); }
		@Override public String getHeaderField(String name) { return mLocal.getHeaderField(name); }
		@Override public String getHeaderField(int n) { return mLocal.getHeaderField(n); }
		@Override public String getHeaderFieldKey(int n) { return mLocal.getHeaderFieldKey(n); }
		/** As on Android, the header names are matched without regard to case. */
		@Override public Map<String, List<String>> getHeaderFields() {
			Map<String, List<String>> fields = new TreeMap<>(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
			fields.putAll(mLocal.getHeaderFields());
			return fields;
		}
		@Override public String getContentType() { return mLocal.getContentType(); }
		@Override public int getContentLength() { return mLocal.getContentLength(); }
		@Override public String getContentEncoding() { return mLocal.getContentEncoding(); }
	}
}
