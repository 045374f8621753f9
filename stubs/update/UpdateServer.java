package update;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the update server: an HTTP server on this machine (localhost, a free port) that
 * answers every request with the latest version code it was given, and keeps the requests'
 * queries. Point the setting UpdateManager.KEY_SERVER_URL at {@link #getUrl()}.
 */
public class UpdateServer {

	private final HttpServer server;
	private final List<String> queries = Collections.synchronizedList(new ArrayList<>());

	public UpdateServer(long latestVersionCode) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] body = String.valueOf(latestVersionCode).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/update";
	}

	public List<String> getQueries() {
		return queries;
	}

	public void stop() {
		server.stop(0);
	}
}
