/*
 * Exercises BackendServer through LessonApi the way the app calls it. Each test starts the server
 * on a free port, points api.base.url at it, and begins with no user signed in. call() sends one
 * request with a fresh LessonApi and spins the main looper until a callback fires, returning the
 * raw JSON text. login() and signIn() build the user state whose token later calls are expected to
 * carry.
 */
package com.pelvano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.android.mc.app.AppContext;
import com.android.mc.config.Md5Utils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

// The rules the stand-in back end (stubs/server) holds, each reached through LessonApi as the app calls it.
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		AppContext.context = RuntimeEnvironment.getApplication();
		// Clears any user that an earlier test left in the static UserInfo before this test's
		// server starts.
		signOut();
		// Port 0 lets the server take any free port, and baseUrl reports the port it actually got.
		server = BackendServer.start(0);
		System.setProperty("api.base.url", server.baseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("api.base.url");
		signOut();
		server.stop();
	}

	@Test
	public void loginWithAWrongPasswordFails() throws Exception {
		JSONObject wrong = new JSONObject(login("13800000001", "not-the-password"));
		assertEquals("fail", wrong.getString("result"));
		assertFalse(wrong.has("token"));

		// The correct password for this mobile number returns success, along with user id 1001 for
		// it.
		JSONObject right = new JSONObject(login("13800000001", "student123"));
		assertEquals("success", right.getString("result"));
		assertEquals(1001, right.getJSONObject("data").getInt("userId"));
	}

	@Test
	public void aCallWithAnUnknownTokenGetsTheLoginExpiredCode() throws Exception {
		// The server never handed out this token, so the call is expected to fail with the
		// login-expired code instead of returning data.
		signIn("never-issued");
		JSONObject reply = new JSONObject(call((api, cb) -> api.hasUnreadHomework(new HashMap<String, String>(), cb)));
		assertEquals("fail", reply.getString("result"));
		assertEquals(ErrorCodes.LOGIN_EXPIRED_CODE, reply.getString("code"));
	}

	@Test
	public void aWriteIsSeenByALaterRead() throws Exception {
		JSONObject login = new JSONObject(login("13800000001", "student123"));
		signIn(login.getString("token"));

		JSONObject before = new JSONObject(call((api, cb) -> api.hasUnreadHomework(new HashMap<String, String>(), cb)));
		// The server starts this user with 1 unread homework. Once homework 60002 is marked read,
		// a fresh call reads 0, which shows the server keeps the write between calls.
		assertEquals(1, before.getInt("data"));

		HashMap<String, String> read = new HashMap<>();
		read.put("homeworkId", "60002");
		assertEquals("success", new JSONObject(call((api, cb) -> api.setHomeworkRead(read, cb))).getString("result"));

		JSONObject after = new JSONObject(call((api, cb) -> api.hasUnreadHomework(new HashMap<String, String>(), cb)));
		assertEquals(0, after.getInt("data"));
	}

	/** The login the app sends (LoginActivity): the password goes as its MD5. */
	private String login(String mobile, String password) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		params.put("mobileNo", mobile);
		params.put("password", Md5Utils.md5(password));
		params.put("sysInfo", "ANDROID");
		params.put("type", "STU");
		params.put("from", "2");
		return call((api, cb) -> api.fetchCached(params, false, cb));
	}

	/** What the app keeps after a login (UserInfo), holding the given token. */
	private static void signIn(String token) {
		UserInfo user = new UserInfo();
		user.setPassword("student123");
		user.setToken(token);
		UserInfo.setUser(user);
	}

	private static void signOut() {
		UserInfo.setUser(null);
		// setUser(null) and clearUserInfo together leave no user or token behind for the next
		// test.
		UserInfo.clearUserInfo();
	}

	/**
	 * Lets each test name the LessonApi method to invoke, while call() supplies the API object and
	 * the callback.
	 */
	interface Call {
		void send(LessonApi api, Callback<String> callback);
	}

	/** Sends one call and runs the main looper (where loopj delivers the reply) until it answers. */
	private static String call(Call call) throws InterruptedException {
		// Errors are written as "onError code message". The startsWith("{") check below rejects
		// them, and that assertion's message then shows the code.
		AtomicReference<String> got = new AtomicReference<>();
		call.send(new LessonApi(AppContext.context), new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				got.set(data);
			}

			@Override
			public void onError(String code, String message) {
				got.set("onError " + code + " " + message);
			}
		});
		// Polls for up to 10 s, idling the main looper between sleeps so a reply posted there gets
		// delivered.
		long end = System.currentTimeMillis() + 10000;
		while (got.get() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull("no reply within 10 s", got.get());
		assertTrue(got.get(), got.get().startsWith("{"));
		return got.get();
	}
}
