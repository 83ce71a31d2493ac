/*
 * Stand-in for the servers the app talks to (the scores server on feeds.example and the follow
 * address); they can't be had here. It serves the files it holds under a data folder, one folder
 * per host name (data/HOST/PATH; the query string is not part of the file name), answers 404 for
 * anything else, and records every request it gets, with the body of each post.
 * Two addresses answer from what the server holds instead of a file:
 * - a post to .../addDeviceToMatchAndroid.php (device, match, appname, d) adds the device to the
 *   match's followers when d is 0 and removes it when d is 1;
 * - gdata.youtube.com/feeds/api/videos?q=... searches the videos it holds (data/gdata.youtube.com/
 *   videos/ID, JSON) for those whose title has every word of q, as a JSON feed of their ids.
 * stubs/hosts maps the code's host names to this machine, so it listens on port 80.
 * Run alone: java stubs/server/stubs/StubServer.java stubs/data
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	private static final Pattern TITLE = Pattern.compile("\"title\"\\s*:\\s*\"([^\"]*)\"");

	private final HttpServer server;
	private final Path data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, Set<String>> followers = new HashMap<String, Set<String>>();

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

	/** The devices that follow a match. */
	public synchronized Set<String> followers(String match) {
		return new HashSet<String>(followers.getOrDefault(match, Collections.<String>emptySet()));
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

		if (path.endsWith("/addDeviceToMatchAndroid.php") && "POST".equals(exchange.getRequestMethod())) {
			follow(form(body));
			answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if ((host + path).equals("gdata.youtube.com/feeds/api/videos")) {
			String q = form(query == null ? "" : query).getOrDefault("q", "");
			answer(exchange, 200, search(q).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = data.resolve(host + path).normalize();
		if (!file.startsWith(data) || !Files.isRegularFile(file)) {
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		answer(exchange, 200, Files.readAllBytes(file));
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private synchronized void follow(Map<String, String> fields) {
		Set<String> devices = followers.computeIfAbsent(fields.get("match"), k -> new HashSet<String>());
		if ("0".equals(fields.get("d"))) {
			devices.add(fields.get("device"));
		} else {
			devices.remove(fields.get("device"));
		}
	}

	private String search(String q) throws IOException {
		String[] words = q.toLowerCase(Locale.ROOT).trim().split("\\s+");
		StringBuilder entries = new StringBuilder();
		Path videos = data.resolve("gdata.youtube.com/videos");
		try (DirectoryStream<Path> files = Files.newDirectoryStream(videos)) {
			for (Path video : files) {
				Matcher title = TITLE.matcher(new String(Files.readAllBytes(video), StandardCharsets.UTF_8));
				if (title.find() && Arrays.stream(words).allMatch(title.group(1).toLowerCase(Locale.ROOT)::contains)) {
					entries.append(entries.length() == 0 ? "" : ",").append("{\"id\":{\"$t\":\"http://gdata.youtube.com/feeds/api/videos/")
							.append(video.getFileName()).append("\"}}");
				}
			}
		}
		return "{\"feed\":{\"entry\":[" + entries + "]}}";
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
