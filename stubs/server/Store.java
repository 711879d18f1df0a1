package server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in back end (part of the local server in stubs/server): the data it keeps in memory. It is
 * loaded from data.json at start; requests read and change it, so what one writes the next reads.
 * It also holds the sessions (token to user), the SMS codes it has sent, uploaded files and the
 * orders, messages and reports that requests create. Every access is made under the lock of this
 * object (BackendServer serves one request at a time against it).
 */
final class Store {

	final Map<String, Object> root;
	/** Lesson times in the data are minutes from this moment. */
	final long startedAt = System.currentTimeMillis();
	final String base;

	final Map<String, Long> tokens = new HashMap<>();
	/** The device each app session was made on (its login's deviceInfo); direct API sessions have none. */
	final Map<String, String> devices = new HashMap<>();
	/** Sessions ended from elsewhere, with the code their requests answer: 93 (logged in elsewhere), 95 (log in again). */
	final Map<String, String> ended = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 100000;

	static final class Upload {
		final String name;
		final String type;
		final byte[] bytes;

		Upload(String name, String type, byte[] bytes) {
			this.name = name;
			this.type = type;
			this.bytes = bytes;
		}
	}

	@SuppressWarnings("unchecked")
	Store(Path dataFile, String base) throws Exception {
		this.base = base;
		String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", base);
		root = (Map<String, Object>) Json.parse(text);
		for (Map<String, Object> u : list("users")) {
			u.put("passwordMd5", md5(str(u, "password")));
			u.remove("password");
		}
		for (String name : new String[] { "orders", "workOrders", "feedback", "reservations", "pingReports",
				"devices", "errorReports", "logs", "answers", "collects" }) {
			root.putIfAbsent(name, new ArrayList<>());
		}
	}

	// ---- generic access ----

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) root.get(key);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Map<String, Object> m, String key) {
		return (Map<String, Object>) m.get(key);
	}

	Map<String, Object> settings() {
		return obj(root, "settings");
	}

	/** The first entry of a list whose field reads (as text) the given value, or null. */
	Map<String, Object> find(String listKey, String field, Object value) {
		return find(list(listKey), field, value);
	}

	static Map<String, Object> find(List<Map<String, Object>> l, String field, Object value) {
		if (value == null) {
			return null;
		}
		for (Map<String, Object> m : l) {
			if (String.valueOf(value).equals(str(m, field))) {
				return m;
			}
		}
		return null;
	}

	static String str(Map<String, Object> m, String key) {
		Object v = m == null ? null : m.get(key);
		if (v == null) {
			return "";
		}
		if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	static long num(Map<String, Object> m, String key) {
		String s = str(m, key);
		try {
			return s.isEmpty() ? 0 : Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A copy of the map holding only the named fields (those present). */
	static Map<String, Object> pick(Map<String, Object> m, String... keys) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String k : keys) {
			if (m.containsKey(k)) {
				out.put(k, m.get(k));
			}
		}
		return out;
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	// ---- accounts and sessions ----

	String login(Map<String, Object> user) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		String token = hex(b);
		tokens.put(token, num(user, "userId"));
		return token;
	}

	String login(Map<String, Object> user, String device) {
		String token = login(user);
		if (!device.isEmpty()) {
			devices.put(token, device);
		}
		return token;
	}

	/** Whether the user has an app session on another device than this one. */
	boolean liveElsewhere(Map<String, Object> user, String device) {
		for (Map.Entry<String, String> e : devices.entrySet()) {
			if (!e.getValue().equals(device) && tokens.get(e.getKey()) == num(user, "userId")) {
				return true;
			}
		}
		return false;
	}

	/** Ends the user's app sessions on other devices than this one; their requests then answer the code. */
	void endSessionsElsewhere(Map<String, Object> user, String device, String code) {
		for (String token : new ArrayList<>(devices.keySet())) {
			if (!devices.get(token).equals(device) && tokens.get(token) == num(user, "userId")) {
				tokens.remove(token);
				devices.remove(token);
				ended.put(token, code);
			}
		}
	}

	Map<String, Object> userByToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : find("users", "userId", id);
	}

	Map<String, Object> userByAccount(String account) {
		for (Map<String, Object> u : list("users")) {
			if (!account.isEmpty() && (account.equals(str(u, "mobileNo")) || account.equals(str(u, "userName")))) {
				return u;
			}
		}
		return null;
	}

	/** The student whose lessons a user sees: the student itself, or the family account's student. */
	static long studentOf(Map<String, Object> user) {
		return user.containsKey("studentId") ? num(user, "studentId") : num(user, "userId");
	}

	String sendSmsCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(mobile, code);
		return code;
	}

	boolean checkSmsCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
	}

	String keep(String name, String type, byte[] bytes) {
		String id = newId();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		files.put(id + ext, new Upload(name, type, bytes));
		return base + "/files/" + id + ext;
	}

	// ---- lookups with names ----

	String name(String listKey, String idField, Object id, String nameField) {
		return str(find(listKey, idField, id), nameField);
	}

	// ---- lessons and time ----

	long lessonStart(Map<String, Object> lesson) {
		return startedAt + num(lesson, "startInMinutes") * 60000L;
	}

	long lessonEnd(Map<String, Object> lesson) {
		return lessonStart(lesson) + num(lesson, "minutes") * 60000L;
	}

	/** "0" not yet over, "1" held, "2" on leave, "4" missed. */
	String lessonStatus(Map<String, Object> lesson) {
		String state = str(lesson, "state");
		if (state.equals("leave")) {
			return "2";
		}
		if (state.equals("absent")) {
			return "4";
		}
		return System.currentTimeMillis() < lessonEnd(lesson) ? "0" : "1";
	}

	List<Map<String, Object>> lessonsOf(long studentId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> l : list("lessons")) {
			if (num(l, "studentId") == studentId) {
				out.add(l);
			}
		}
		return out;
	}

	Map<String, Object> lessonOf(long studentId, String lessonId) {
		Map<String, Object> l = find("lessons", "lessonId", lessonId);
		return l != null && num(l, "studentId") == studentId ? l : null;
	}

	/** Minutes from the server start, as a date-time text. */
	String at(long minutesFromStart) {
		return format(startedAt + minutesFromStart * 60000L, "yyyy-MM-dd HH:mm");
	}

	static String format(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	static String now(String pattern) {
		return format(System.currentTimeMillis(), pattern);
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String sha256(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
