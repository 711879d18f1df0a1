package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the partner's OAuth server (oauth.partner.example, a sign-in service that can't be had here): the
 * password grant of /oauth/token that LoginActivity's partner mode asks for an openid. It answers access_denied
 * (the sign-in cancelled) unless a test's own call to setAccount gives the account that it then signs in. Point
 * the app at it with the system property partner.oauth.url set to baseUrl().
 */
public final class PartnerOAuthServer {

	private static volatile String[] account;

	private final HttpServer http;

	/** For a test: the partner account (user name, password) and the openid its sign-in gives; null clears it. */
	public static void setAccount(String username, String password, String openId) {
		account = username == null ? null : new String[] { username, password, openId };
	}

	private PartnerOAuthServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/oauth/token", this::token);
		http.start();
	}

	/** Starts on a free port of 127.0.0.1. */
	public static PartnerOAuthServer start() throws IOException {
		return new PartnerOAuthServer();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void token(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String[] a = account;
		boolean granted = a != null && "password".equals(q.get("grant_type")) && a[0].equals(q.get("username"))
				&& a[1].equals(q.get("password"));
		String body = granted
				? "{\"access_token\":\"" + Long.toHexString(System.nanoTime()) + "\",\"token_type\":\"bearer\",\"openid\":\"" + a[2] + "\"}"
				: "{\"error\":\"access_denied\",\"error_description\":\"cancelled\"}";
		byte[] out = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(granted ? 200 : 401, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
