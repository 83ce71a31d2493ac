/*
 * Stand-in for the servers the app talks to (the scores server on feeds.example and the follow
 * address); they can't be had here. It serves the files it holds under a data folder, one folder
 * per host name (data/HOST/PATH; the query string is not part of the file name), answers 404 for
 * anything else, and records every request it gets, with the body of each post.
 * stubs/hosts maps the code's host names to this machine, so it listens on port 80.
 * Run alone: java stubs/server/stubs/StubServer.java stubs/data
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer {

	private final HttpServer server;
	private final Path data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public StubServer(Path data, int port) throws IOException {
		this.data = data.toAbsolutePath();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/data"), 80);
		stub.start();
		System.out.println("stand-in server on port 80, serving " + stub.data);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Each request as "METHOD host/path?query", followed by " body" for a post. */
	public List<String> requests() {
		return requests;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String line = exchange.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query);
		requests.add(body.isEmpty() ? line : line + " " + body);
		System.out.println("stand-in server: " + line);

		Path file = data.resolve(host + path).normalize();
		if (!file.startsWith(data) || !Files.isRegularFile(file)) {
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		answer(exchange, 200, Files.readAllBytes(file));
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
