/*
 * Tests when PingService is started and what it stores and reports, and when the main screen
 * uploads its log folder. Robolectric records services as started without running them. The helper
 * therefore drains the application's started-service queue and picks out PingService, and the test
 * runs it by hand. Results are checked in the PingNetInfo preferences and through the backend's
 * getLastPingInterval endpoint. The log upload is detected by a marker file disappearing once the
 * folder has been sent.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.library.model.enums.MessageTypes;
import com.pelvano.network.PingService;
import com.pelvano.stats.StoragePaths;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** PingService (after login, and when MainFragmentActivity's interval check asks) and the log upload of MainFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PingAndLogUploadTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/**
	 * Polls every 20 ms for up to 30 s, idling the main looper each round, then asserts the
	 * condition.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for a start of PingService, up to the deadline; null if none came. */
	private static Intent pingServiceStart(long millis) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long deadline = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			// Drains every service start recorded so far and skips starts of other services, so a
			// PingService start behind them is still found.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (i.getComponent().getClassName().equals(PingService.class.getName())) {
					return i;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Reads the pingInfo string from the data object of the backend's last report for the user.
	 */
	private String lastReport(int userId) throws Exception {
		return new JSONObject(backend.post("/device/getLastPingInterval", "userId=" + userId)).getJSONObject("data").getString("pingInfo");
	}

	@Test
	public void afterLoginPingServicePingsTheClassroomAddressesStoresAndReportsThem() throws Exception {
		// Logs in through the real form, so the login flow itself has to start PingService.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login_phone)).setText(StandInBackend.STUDENT_MOBILE);
		((EditText) login.findViewById(R.id.txt_login_password)).setText(StandInBackend.STUDENT_PASSWORD);
		login.findViewById(R.id.bt_login).performClick();
		Intent start = pingServiceStart(15000);
		// The signed-in user exists only after the login reply, and the service start above waits
		// for that reply.
		final int userId = UserInfo.getUser().getId();

		// Runs the service by hand from the captured intent with start id 1, because the recorded
		// start did not run it.
		Robolectric.buildService(PingService.class, start).create().startCommand(0, 1);
		final Application app = RuntimeEnvironment.getApplication();
		await(() -> app.getSharedPreferences("PingNetInfo", 0).getString("pingInfo", "").contains("\"testIp\":\"127.0.0.1\""));
		String stored = app.getSharedPreferences("PingNetInfo", 0).getString("pingInfo", "");
		// A loopback ping loses no packets, so it is rated with the top grade 优.
		assertTrue(stored, stored.contains("\"packetLoss\":\"0.0\"") && stored.contains("\"pingResult\":\"优\""));
		await(() -> {
			try {
				return lastReport(userId).contains("127.0.0.1");
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void mainScreenStartsPingServiceOnlyWhenTheLastReportIsOldOrMissing() throws Exception {
		UserInfo user = backend.signInStudent();
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		Intent start = pingServiceStart(15000);
		// The data extra is a JSON string whose data array lists the addresses to ping, with
		// loopback first.
		assertTrue(new JSONObject(start.getStringExtra("data")).getJSONArray("data").getJSONObject(0).getString("ip").equals("127.0.0.1"));

		// A fresh report on the server and a matching local record make the second main screen
		// skip the ping.
		backend.post("/device/uploadPingTest", "userId=" + user.getId() + "&testList=" + StandInBackend.encode("[{\"testIp\":\"127.0.0.1\"}]"));
		RuntimeEnvironment.getApplication().getSharedPreferences("PingNetInfo", 0).edit().putString("pingInfo", "[{\"testIp\":\"127.0.0.1\"}]").commit();
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// Uses a shorter 3 s wait, since no start is expected.
		assertNull(pingServiceStart(3000));
	}

	@Test
	public void mainScreenUploadsTheLogFolderAtStartAndAfterAClass() throws Exception {
		backend.signInStudent();
		// A marker inside the log folder shows whether the folder is still there.
		File marker = new File(StoragePaths.logDir, "marker.log");
		marker.getParentFile().mkdirs();
		Files.write(marker.toPath(), "first".getBytes());
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		// the folder is deleted once the server has taken the zip
		await(() -> !marker.exists());

		// The first upload deleted the folder, so it is created again for the second round.
		marker.getParentFile().mkdirs();
		Files.write(marker.toPath(), "second".getBytes());
		// The end-of-class event must trigger another upload of the folder.
		EventBusHelper.post(new KeyValue(MessageTypes.studentEndClass, ""));
		await(() -> !marker.exists());
	}
}
