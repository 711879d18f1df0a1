package com.pelvano.student;

import com.android.mc.app.AppContext;
import com.android.mc.config.Md5Utils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Test support: the stand-in back end of stubs/server on a free port of 127.0.0.1, with the app pointed at it
 * (api.base.url), for tests that run the screens as the program joins them. signInStudent stores the session that a
 * login leaves (UserInfo), with a token the server issued.
 */
public class StandInBackend extends ExternalResource {

	public static final String STUDENT_MOBILE = "13800000001";
	public static final String STUDENT_PASSWORD = "student123";

	private BackendServer server;

	@Override
	protected void before() throws Throwable {
		AppContext.context = RuntimeEnvironment.getApplication();
		UserInfo.setUser(null);
		PreferenceStore.instance = null;
		server = BackendServer.start(0);
		System.setProperty("api.base.url", server.baseUrl());
	}

	@Override
	protected void after() {
		System.clearProperty("api.base.url");
		UserInfo.setUser(null);
		server.stop();
	}

	public String baseUrl() {
		return server.baseUrl();
	}

	/** The port of the classroom message server that the server hands out (/server/getCloudServer). */
	public void setSocketPort(int port) {
		server.setSocketPort(port);
	}

	/** Logs the student in on the server (as /user/login) and stores what the app keeps after a login. */
	public UserInfo signInStudent() throws Exception {
		JSONObject reply = new JSONObject(post("/user/login",
				"mobileNo=" + STUDENT_MOBILE + "&password=" + Md5Utils.md5(STUDENT_PASSWORD) + "&type=STU"));
		JSONObject data = reply.getJSONObject("data");
		UserInfo user = new UserInfo();
		user.setId(data.getInt("userId"));
		user.setUserName(data.getString("userName"));
		user.setMobileNo(STUDENT_MOBILE);
		user.setPassword(STUDENT_PASSWORD);
		user.setToken(reply.getString("token"));
		UserInfo.setUser(user);
		return user;
	}

	/** Registers a new student account on the server (SMS code, then /user/register) and returns the login reply. */
	public JSONObject registerStudent(String mobile, String password) throws Exception {
		post("/message/sendVerifyCodeNoImg", "mobileNo=" + mobile + "&codeType=1");
		return new JSONObject(post("/user/register",
				"mobileNo=" + mobile + "&password=" + password + "&verifyCode=" + smsCodeFor(mobile)));
	}

	/** The SMS verify code the server last sent to the phone number (what that phone received). */
	public String smsCodeFor(String mobile) {
		return server.smsCodeFor(mobile);
	}

	/** The JSON text of one entry of the server's data (a list such as "devices"), to read back what requests wrote. */
	public String data(String key) {
		return server.data(key);
	}

	/** A plain form post to the server, outside the app, for a test to set up or read back data. */
	public String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString(StandardCharsets.UTF_8.name());
		}
	}

	/** Runs the main looper (where loopj delivers replies) until the condition holds, 20 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		org.junit.Assert.assertTrue("waited in vain", condition.getAsBoolean());
	}

	public static String encode(String value) throws Exception {
		return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
	}
}
