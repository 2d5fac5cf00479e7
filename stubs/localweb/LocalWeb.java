package localweb;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the internet hosts the code names (translation and dictionary sites). A run or a
 * test calls install(): it starts a small HTTP server on this machine (127.0.0.1, a free port) and
 * sets a URL stream handler for http and https in this JVM that sends every request for another
 * host to that server as http://127.0.0.1:PORT/HOST/PATH?QUERY. The server answers a host's
 * requests with the handler route() gave for it, or 404: no request leaves this machine.
 * Requests to 127.0.0.1/localhost keep the JDK's own handlers.
 * Routes: translate.google.com and translate.google.cn (TranslatePage).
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
				HttpHandler handler = routes.get(slash < 0 ? path.substring(1) : path.substring(1, slash));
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
							return new URL(http, "http://127.0.0.1:" + port + "/" + host.toLowerCase() + u.getFile()).openConnection();
						}
					});
			TranslatePage page = new TranslatePage();
			route("translate.google.com", page);
			route("translate.google.cn", page);
			System.getProperties().put(SERVER, server);
			System.out.println("local web stand-in: http(s) requests go to 127.0.0.1:" + port);
			return port;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Answers the requests for a host (e.g. "translate.google.com") with the handler. */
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
}
