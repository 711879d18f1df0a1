package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in back end: a small local replacement for the app's HTTP back end (the API host of
 * ServerUrls and the other readers of it), on the JDK's HTTP server, with no Android classes. It
 * serves the endpoints the app calls (Routes) from the data it keeps (Store, loaded from
 * stubs/server/data.json). Point the app at it with the system property api.base.url set to
 * baseUrl().
 *
 * Run alone: java -cp target/classes server.BackendServer [port] [data file]; tests use
 * start(0) for a free port, baseUrl() and stop().
 */
public final class BackendServer {

	/** The data file used when none is given. */
	public static final String DEFAULT_DATA = "stubs/server/data.json";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Routes routes;

	private BackendServer(int port, Path data) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store(data, "http://127.0.0.1:" + http.getAddress().getPort());
		routes = new Routes(store);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in-back-end");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts on 127.0.0.1 at the port (0 picks a free one) with the default data file. */
	public static BackendServer start(int port) throws Exception {
		return start(port, Paths.get(System.getProperty("stub.server.data", DEFAULT_DATA)));
	}

	public static BackendServer start(int port, Path data) throws Exception {
		return new BackendServer(port, data);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address to give api.base.url, e.g. http://127.0.0.1:8019 */
	public String baseUrl() {
		return store.base;
	}

	/** The verify code last sent by SMS to the phone number and not used yet (what that phone received), or null. */
	public String smsCodeFor(String mobile) {
		synchronized (store) {
			return store.smsCodes.get(mobile);
		}
	}

	/** For a test to read back what requests wrote: the JSON text of one entry of the data (a list such as "devices"). */
	public String data(String key) {
		synchronized (store) {
			return Json.write(store.root.get(key));
		}
	}

	/** Hands out this port as the classroom socket's (the stand-in of stubs/classroom, when both run). */
	public void setSocketPort(int port) {
		synchronized (store) {
			store.settings().put("socketPort", (long) port);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8019;
		Path data = Paths.get(args.length > 1 ? args[1] : System.getProperty("stub.server.data", DEFAULT_DATA));
		BackendServer server = start(port, data);
		System.out.println("Stand-in back end at " + server.baseUrl() + " (data " + data + ")");
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=UTF-8";
		int status = 200;
		try {
			Routes.Req req = read(ex);
			Object reply;
			synchronized (store) {
				reply = routes.dispatch(req);
			}
			if (reply == null) {
				status = 404;
				out = ("no such endpoint or file: " + req.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain;charset=UTF-8";
			} else if (reply instanceof Store.Upload) {
				out = ((Store.Upload) reply).bytes;
				type = ((Store.Upload) reply).type;
			} else {
				out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The path, the query and form fields (url-encoded or multipart) and any uploaded files. */
	private static Routes.Req read(HttpExchange ex) throws IOException {
		Routes.Req r = new Routes.Req();
		r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		decodeForm(ex.getRequestURI().getRawQuery(), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			parseMultipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), r.p);
		}
		return r;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static void decodeForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Routes.Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int end = next - 2;
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				String type = head.matches("(?s).*Content-Type: *([^\r\n]+).*")
						? head.replaceAll("(?s).*Content-Type: *([^\r\n]+).*", "$1").trim()
						: "application/octet-stream";
				r.files.put(name, new Store.Upload(file, type, content));
			} else {
				r.p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
