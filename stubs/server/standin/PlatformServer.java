/*
 * Stand-in for the game platform's server (HTTP on loopback). It answers the SSO login from its
 * request, and serves the cross-promotions (promotions.json), the pre-login announcement
 * (announce.json) and each promotion's placeholder image (images/) from the files beside it.
 * Start: java standin.PlatformServer PORT (the port of the manifest's knplatform_server_url).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PlatformServer {
	private static final Path DATA = Paths.get("stubs/server/standin");
	private final HttpServer server;

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sso/login", this::ssoLogin);
		server.createContext("/prelogin/crosspromotion", e -> sendFile(e, "promotions.json"));
		server.createContext("/prelogin/announce", e -> sendFile(e, "announce.json"));
		server.createContext("/images/", e -> sendFile(e, e.getRequestURI().getPath().substring(1)));
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void ssoLogin(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		Map<String, Object> status = new HashMap<>();
		String token = query.get("login_token");
		if (token == null || token.isEmpty()) {
			status.put("error", 1);
			status.put("msg", "login_token is required");
		} else {
			long now = System.currentTimeMillis() / 1000;
			status.put("error", 0);
			status.put("msg", "login ok");
			status.put("uid", query.get("uid"));
			status.put("nickname", "player" + query.get("uid"));
			status.put("login_token", UUID.randomUUID().toString());
			status.put("expire_t1", now + 30 * 86400);
			status.put("session_id", UUID.randomUUID().toString());
			status.put("expire_t2", now + 86400);
			status.put("isweak", 0);
		}
		String body = new JSONObject(Map.of("status", new JSONObject(status))).toString();
		send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private void sendFile(HttpExchange exchange, String name) throws IOException {
		Path file = DATA.resolve(name);
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new PlatformServer(Integer.parseInt(args[0]));
	}
}
