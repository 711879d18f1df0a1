/*
 * Checks how LessonApi builds its requests and hands back replies. A local HttpServer records
 * every request into a queue and answers each one with the current reply text. Each test sets
 * reply, calls one LessonApi method, takes the recorded request from the queue to check its path
 * and form fields, then runs the main looper until the callback fires. assertSigned expects every
 * request to carry token, timestamp, version fields and a SignUtils sign over all other fields.
 * Fail replies are checked to reach the event bus or onError.
 */
package com.pelvano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.android.mc.app.AppContext;
import com.android.mc.config.SignUtils;
import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.business.AppInfo;
import com.pelvano.libs.business.models.LessonDoc;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Each test points LessonApi (through the api.base.url property) at an HTTP endpoint on 127.0.0.1 made here.
@RunWith(RobolectricTestRunner.class)
public class LessonApiTest {

	/** One request as the local endpoint received it. */
	static class Seen {
		String path;
		String contentType;
		String body;
	}

	private HttpServer server;
	/**
	 * The server's handler thread fills this queue and the test thread drains it, so poll can wait
	 * up to 10 s for a request to arrive.
	 */
	private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<>();
	/**
	 * The test thread writes this and the server thread reads it, hence volatile. Each test sets
	 * it before making its call.
	 */
	private volatile String reply;

	@Before
	public void startServer() throws Exception {
		AppContext.context = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setPassword("pw");
		user.setToken("tok-7");
		// "tok-7" is the token that assertSigned expects in every request.
		UserInfo.setUser(user);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context matches every path, so this one handler records whichever endpoint
		// LessonApi calls.
		server.createContext("/", exchange -> {
			Seen s = new Seen();
			s.path = exchange.getRequestURI().getPath();
			s.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			s.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			seen.add(s);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// The body length goes out with the headers before the body is written, and close then
			// ends the exchange.
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("api.base.url");
		server.stop(0);
	}

	@Test
	public void plainPostSendsCallerAndSignedFieldsAndHandsBackTheBody() throws Exception {
		reply = "{\"result\":\"success\",\"data\":3}";
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", "42");
		AtomicReference<String> got = new AtomicReference<>();
		new LessonApi(AppContext.context).hasUnreadHomework(params, into(got));

		// poll gives null if no request arrives within 10 s, and reading s.path then ends the
		// test.
		Seen s = seen.poll(10, TimeUnit.SECONDS);
		assertEquals("/homework/hasNoRead", s.path);
		Map<String, String> fields = fields(s);
		assertEquals("42", fields.get("userId"));
		assertSigned(fields);
		assertEquals(reply, await(got));
	}

	@Test
	public void multipartPostCarriesTheFileBesideTheSignedFields() throws Exception {
		reply = "{\"result\":\"success\",\"data\":\"http://img/head.jpg\"}";
		// A temp file with known bytes, so the file part can be checked as "name:JPEGBYTES".
		File file = File.createTempFile("head", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("JPEGBYTES".getBytes(StandardCharsets.UTF_8));
		}
		HashMap<String, Object> params = new HashMap<>();
		AtomicReference<String> got = new AtomicReference<>();
		new LessonApi(AppContext.context).uploadFile(params, file, into(got));

		Seen s = seen.poll(10, TimeUnit.SECONDS);
		assertEquals("/person/uploadHeadImg", s.path);
		assertTrue(s.contentType, s.contentType.startsWith("multipart/form-data"));
		Map<String, String> fields = fields(s);
		// The file joins the map after signing, so the sign covers the other fields only.
		assertEquals(file.getName() + ":JPEGBYTES", fields.remove("multipartFile"));
		assertSigned(fields);
		assertEquals(reply, await(got));
	}

	@Test
	public void requestPostsToTheConstructorsPath() throws Exception {
		reply = "{\"result\":\"success\",\"data\":{\"lessonStatus\":\"1\",\"roomFlag\":\"0\"}}";
		HashMap<String, String> params = new HashMap<>();
		params.put("lessonId", "7");
		AtomicReference<String> got = new AtomicReference<>();
		// The two-argument constructor carries the path that request posts to, as the path
		// assertion checks.
		new LessonApi(AppContext.context, "/lesson/getLessonStatus").request(params, into(got));

		Seen s = seen.poll(10, TimeUnit.SECONDS);
		assertEquals("/lesson/getLessonStatus", s.path);
		Map<String, String> fields = fields(s);
		assertEquals("7", fields.get("lessonId"));
		assertSigned(fields);
		assertEquals(reply, await(got));
	}

	@Test
	public void failReplyWithCode95ReachesEventBus() throws Exception {
		// A fail reply with code 95. The test expects this code to be posted as the event key, and
		// the empty data string to reach onSuccess.
		reply = "{\"result\":\"fail\",\"code\":95,\"message\":\"登录已过期\",\"data\":\"\"}";
		KeySubscriber subscriber = new KeySubscriber();
		EventBusHelper.register(subscriber);
		try {
			AtomicReference<String> got = new AtomicReference<>();
			new LessonApi(AppContext.context).getTeacherDetail(new HashMap<String, String>(), into(got));

			assertEquals("/app/contract/queryContractList", seen.poll(10, TimeUnit.SECONDS).path);
			// parseResult hands on the reply's data ("") after posting the event.
			assertEquals("", await(got));
			assertEquals("95", subscriber.key);
		} finally {
			EventBusHelper.unregister(subscriber);
		}
	}

	@Test
	public void lessonDocsFailReplyWithDataArrayReachesOnError() throws Exception {
		// A fail reply whose data is an empty array. The expected text is what the callback's
		// onError receives as errorBody and message for this reply.
		reply = "{\"result\":\"fail\",\"code\":1,\"message\":\"课程不存在\",\"data\":[]}";
		HashMap<String, Object> params = new HashMap<>();
		params.put("lessonId", "7");
		AtomicReference<String> got = new AtomicReference<>();
		new LessonApi(AppContext.context).getLessonDocs(params, new Callback<List<LessonDoc>>() {
			@Override
			public void onSuccess(List<LessonDoc> data) {
				got.set("onSuccess " + data.size());
			}

			@Override
			public void onError(String errorBody, String message) {
				got.set("onError " + errorBody + " " + message);
			}
		});

		assertEquals("/lesson/getStuLessonDocList", seen.poll(10, TimeUnit.SECONDS).path);
		assertEquals("onError 请求失败getStuLessonDocList fail", await(got));
	}

	public static class KeySubscriber {
		String key;

		@Subscribe
		public void onEvent(KeyValue event) {
			key = event.getKey();
		}
	}

	/** The fields RequestUrlBuilder adds, with a sign that matches every other field sent. */
	private static void assertSigned(Map<String, String> fields) throws Exception {
		assertEquals("tok-7", fields.get("token"));
		// The timestamp must be exactly 14 digits.
		assertTrue(fields.get("timestamp"), fields.get("timestamp").matches("\\d{14}"));
		assertEquals(AppInfo.statVersion, fields.get("apiVersion"));
		assertEquals("1.0", fields.get("appVersion"));
		// The sign covers every field except itself, so it is taken out of a copy and recomputed
		// with SignUtils.sign(..., true). Any field left in that was added after signing would
		// make the two differ.
		Map<String, String> unsigned = new HashMap<>(fields);
		String sign = unsigned.remove("sign");
		assertEquals(SignUtils.sign(unsigned, true), sign);
	}

	/** Form fields of a url-encoded or multipart body; a file part reads "fileName:content". */
	private static Map<String, String> fields(Seen s) throws Exception {
		// In the multipart case, each part carrying a name= header becomes one entry, and parts
		// without one (the preamble and the closing "--") are skipped. A value is the text after
		// the blank line that ends the part headers, minus one trailing CRLF. For example,
		// name="multipartFile"; filename="head1.jpg" with body JPEGBYTES becomes
		// "head1.jpg:JPEGBYTES".
		Map<String, String> fields = new HashMap<>();
		if (s.contentType.startsWith("multipart/form-data")) {
			// Everything up to "boundary=" is removed: "multipart/form-data; boundary=abc" gives
			// "--abc", the form the delimiter takes in the body.
			String boundary = "--" + s.contentType.replaceAll(".*boundary=", "");
			Pattern name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
			for (String part : s.body.split(Pattern.quote(boundary))) {
				Matcher m = name.matcher(part);
				if (!m.find()) {
					continue;
				}
				String value = part.substring(part.indexOf("\r\n\r\n") + 4).replaceAll("\r\n$", "");
				fields.put(m.group(1), m.group(2) == null ? value : m.group(2) + ":" + value);
			}
		} else {
			for (String pair : s.body.split("&")) {
				// The limit of 2 splits only at the first "=", so a value that contains "=" stays
				// whole.
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return fields;
	}

	/**
	 * Both outcomes go into the same reference, so a failed call shows up as "onError body
	 * message" in the assertEquals that compares the reply.
	 */
	private static Callback<String> into(AtomicReference<String> got) {
		return new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				got.set(data);
			}

			@Override
			public void onError(String errorBody, String message) {
				got.set("onError " + errorBody + " " + message);
			}
		};
	}

	/** loopj delivers the callback on the caller's (main) looper, so that looper runs while waiting. */
	private static String await(AtomicReference<String> got) throws InterruptedException {
		// After 10 s this returns null instead of failing, and the caller's assertion reports the
		// missing reply.
		long end = System.currentTimeMillis() + 10000;
		while (got.get() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return got.get();
	}
}
