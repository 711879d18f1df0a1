package classroom;

import server.Json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the classroom message server (the TCP socket that ClassService opens), on plain
 * Java sockets with no Android classes, so it also runs as a plain program. Lines are
 * "<key>#<message JSON>" ({"domain","command","userId","content",...}), one per '\n'. The lesson's
 * messages carry their number as key (the client syncs from the last number it saw); the server's
 * own notices carry "[userId:time]", as in the recorded lessons, so they move no number.
 * <ul>
 * <li>Every line whose key is not "0" is acked with "<key>#{"domain":"server","command":"response"}".</li>
 * <li>system enterRoom (content lessonId; roomUid if the client names one, else 0, as the student
 * app holds none) joins the client to the lesson: each client of the lesson gets server enterRoom
 * (userId = the entering room uid, content {userId}), then server onlineState (the user ids), and
 * the entering client server startClass if the lesson has started.</li>
 * <li>system synchronize {currentIndex, includeSelfMsg} replays the lesson's stored messages after
 * currentIndex (the client's own only with includeSelfMsg "1"), then answers server synchronize.</li>
 * <li>system startClass starts the lesson: server startClass goes to every client and is kept.</li>
 * <li>draw, page, control and auth messages are numbered per lesson, kept and relayed unchanged
 * (with that number as their key) to the lesson's other clients.</li>
 * <li>system exitRoom or a closed socket leaves: the others get server exitRoom and onlineState.</li>
 * </ul>
 * Run alone: java -cp target/classes classroom.ClassroomServer [port] (9100, the socketPort of
 * stubs/server/data.json); tests use start(0), port() and stop().
 */
public final class ClassroomServer {

	/** A lesson: its numbered messages and the clients in it. */
	static final class Lesson {
		final List<String> lines = new ArrayList<>();
		final List<String> senders = new ArrayList<>();
		final List<Client> clients = new ArrayList<>();
		boolean started;
	}

	final class Client {
		final Socket socket;
		final Writer out;
		Lesson lesson;
		String userId = "";
		String roomUid = "0";

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		synchronized void send(String line) {
			try {
				out.write(line + "\n");
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final ServerSocket listener;
	private final Map<String, Lesson> lessons = new HashMap<>();
	private final List<Client> clients = new ArrayList<>();

	private ClassroomServer(int port) throws IOException {
		listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "classroom-stand-in");
		t.setDaemon(true);
		t.start();
	}

	/** Starts on 127.0.0.1 at the port (0 picks a free one). */
	public static ClassroomServer start(int port) throws IOException {
		return new ClassroomServer(port);
	}

	public int port() {
		return listener.getLocalPort();
	}

	/** The lines kept for a lesson ("<number>#<JSON>"). */
	public synchronized List<String> messages(String lessonId) {
		Lesson l = lessons.get(lessonId);
		return l == null ? new ArrayList<>() : new ArrayList<>(l.lines);
	}

	public void stop() {
		try {
			listener.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (this) {
			for (Client c : clients) {
				c.close();
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ClassroomServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
		System.out.println("Classroom stand-in at 127.0.0.1:" + server.port());
		Thread.currentThread().join();
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Client c = new Client(listener.accept());
				synchronized (this) {
					clients.add(c);
				}
				Thread t = new Thread(() -> read(c), "classroom-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void read(Client c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				int hash = line.indexOf('#');
				Object msg;
				try {
					msg = Json.parse(line.substring(hash + 1));
				} catch (IllegalArgumentException e) {
					continue;
				}
				if (hash > 0 && !line.substring(0, hash).equals("0")) {
					c.send(line.substring(0, hash) + "#{\"domain\":\"server\",\"command\":\"response\"}");
				}
				if (msg instanceof Map) {
					handle(c, line.substring(hash + 1), cast(msg));
				}
			}
		} catch (SocketException e) {
			// closed
		} catch (IOException e) {
			// closed
		} finally {
			leave(c);
			c.close();
			synchronized (this) {
				clients.remove(c);
			}
		}
	}

	private synchronized void handle(Client c, String json, Map<String, Object> msg) {
		String domain = text(msg.get("domain")), command = text(msg.get("command"));
		Map<String, Object> content = msg.get("content") instanceof Map ? cast(msg.get("content")) : new HashMap<>();
		if (!domain.equals("system")) {
			if (c.lesson != null && Arrays.asList("draw", "page", "control", "auth").contains(domain)) {
				String line = keep(c.lesson, json, c.userId);
				for (Client o : c.lesson.clients) {
					if (o != c) {
						o.send(line);
					}
				}
			}
		} else if (command.equals("enterRoom")) {
			leave(c);
			c.userId = text(msg.get("userId"));
			c.roomUid = content.containsKey("roomUid") ? text(content.get("roomUid")) : "0";
			c.lesson = lessons.computeIfAbsent(text(content.get("lessonId")), k -> new Lesson());
			c.lesson.clients.add(c);
			Map<String, Object> who = new LinkedHashMap<>();
			who.put("userId", c.userId);
			toLesson(c.lesson, "enterRoom", c.roomUid, who);
			toLesson(c.lesson, "onlineState", "0", online(c.lesson));
			if (c.lesson.started) {
				c.send(notice("startClass", "0", null));
			}
		} else if (c.lesson == null) {
			return;
		} else if (command.equals("synchronize")) {
			long from = number(content.get("currentIndex"));
			boolean self = text(content.get("includeSelfMsg")).equals("1");
			for (int i = (int) Math.max(0, from); i < c.lesson.lines.size(); i++) {
				if (self || !c.lesson.senders.get(i).equals(c.userId)) {
					c.send(c.lesson.lines.get(i));
				}
			}
			Map<String, Object> at = new LinkedHashMap<>();
			at.put("currentIndex", String.valueOf(c.lesson.lines.size()));
			c.send(notice("synchronize", "0", at));
		} else if (command.equals("startClass") && !c.lesson.started) {
			c.lesson.started = true;
			String line = keep(c.lesson, server("startClass", c.roomUid, null), c.userId);
			for (Client o : c.lesson.clients) {
				o.send(line);
			}
		} else if (command.equals("exitRoom")) {
			leave(c);
		}
	}

	/** Numbers a message of the lesson and keeps it; returns its line. */
	private static String keep(Lesson l, String json, String sender) {
		String line = (l.lines.size() + 1) + "#" + json;
		l.lines.add(line);
		l.senders.add(sender);
		return line;
	}

	private synchronized void leave(Client c) {
		Lesson l = c.lesson;
		c.lesson = null;
		if (l != null && l.clients.remove(c)) {
			Map<String, Object> who = new LinkedHashMap<>();
			who.put("userId", c.userId);
			toLesson(l, "exitRoom", c.roomUid, who);
			toLesson(l, "onlineState", "0", online(l));
		}
	}

	private static List<Object> online(Lesson l) {
		List<Object> ids = new ArrayList<>();
		for (Client o : l.clients) {
			ids.add(o.userId);
		}
		return ids;
	}

	private static void toLesson(Lesson l, String command, String userId, Object content) {
		String line = notice(command, userId, content);
		for (Client o : l.clients) {
			o.send(line);
		}
	}

	/** A server line that is not one of the lesson's numbered messages: its key is "[userId:time]". */
	private static String notice(String command, String userId, Object content) {
		return "[" + userId + ":" + System.currentTimeMillis() + "]#" + server(command, userId, content);
	}

	private static String server(String command, String userId, Object content) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("domain", "server");
		m.put("command", command);
		m.put("userId", userId);
		m.put("timestamp", String.valueOf(System.currentTimeMillis()));
		m.put("content", content);
		return Json.write(m);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	private static String text(Object v) {
		if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v == null ? "" : v.toString();
	}

	private static long number(Object v) {
		try {
			return Long.parseLong(text(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
