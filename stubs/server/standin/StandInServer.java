/*
 * Stand-in for the outside servers the app talks to, for tests and the start only: one small
 * HTTP server on 127.0.0.1:80 (stubs/hosts points the code's hosts here) with each part's
 * endpoints, and the Moquette MQTT broker on 127.0.0.1:1883. It records every request it gets.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {

	/** One request as the server got it. */
	public static final class Hit {
		public final String method, path, query;
		public final byte[] body;

		Hit(String method, String path, String query, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public static final List<Hit> hits = new CopyOnWriteArrayList<>();
	private static HttpServer http;
	private static Server broker;

	private StandInServer() {
	}

	/** Starts the server and the broker once per JVM. */
	public static synchronized void start() throws IOException {
		if (http != null) {
			return;
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/pkgame", new GameServer());
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/log/servlet/strategy.do", new StrategyHandler());
		http.createContext("/log/servlet/upload.do", new UploadCollector());
		http.createContext("/stat/report", new InstallReportHandler());
		http.createContext("/piwik.php", new TrackerStandIn());
		http.createContext("/PushImplement/SitesManager.php", new TrackerStandIn());
		http.createContext("/registerPush", new PushApi());
		http.createContext("/bindAccount", new PushApi());
		http.createContext("/unbindAccount", new PushApi());
		http.start();
		Properties props = new Properties();
		props.setProperty("host", "127.0.0.1");
		props.setProperty("port", "1883");
		props.setProperty("allow_anonymous", "false");
		props.setProperty("persistence_enabled", "false");
		props.setProperty("data_path", "target/moquette");
		broker = new Server();
		broker.startServer(new MemoryConfig(props), List.of(new PushApi()), null, new PushApi(), null);
	}

	/** The requests received on one path, oldest first. */
	public static List<Hit> hits(String path) {
		List<Hit> found = new ArrayList<>();
		for (Hit hit : hits) {
			if (hit.path.equals(path)) {
				found.add(hit);
			}
		}
		return found;
	}

	/** Reads the request and records it. */
	static Hit record(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			Hit hit = new Hit(ex.getRequestMethod(), ex.getRequestURI().getPath(),
					ex.getRequestURI().getRawQuery(), in.readAllBytes());
			hits.add(hit);
			return hit;
		}
	}

	static void reply(HttpExchange ex, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
