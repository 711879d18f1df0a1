/*
 * Tests the network state screen against the addresses kept in PreferenceStore. The first test
 * rates a stored loopback address, opens the line dialog, refreshes it, and checks that the result
 * is saved in the PingNetInfo preferences and reported to the backend. Going to class then writes
 * the chosen line back to the preferences and AgoraConfig and opens the main screen. The other
 * tests cover keeping an earlier choice and the case with no stored address. Every preference a
 * test relies on is set before the activity is built, because the activity reads them when it is
 * set up.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.comp.dialog.NetworkListDialog;
import com.pelvano.library.core.AppContext;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The network state screen: rates the classroom address by pinging it, and changes the line through NetworkListDialog. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 30 s, idling the main looper each time so results delivered
		// there get handled.
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns the same store the activity reads, so values put here before setup reach it.
	 */
	private static PreferenceStore prefs() {
		return PreferenceStore.getInstance(AppContext.context, null);
	}

	@Test
	public void ratesTheStoredAddressAndChangesTheLine() throws Exception {
		UserInfo user = backend.signInStudent();
		// The loopback address is the one the screen rates, and it answers quickly enough to get
		// the excellent label.
		prefs().putString("socketIP", "127.0.0.1");
		final NetworkStateActivity activity = Robolectric.buildActivity(NetworkStateActivity.class).setup().get();
		final TextView content = activity.findViewById(R.id.line_content);
		await(() -> content.getText().toString().equals(activity.getString(R.string.net_excellent)));

		activity.findViewById(R.id.change_network_image).performClick();
		// The dialog appears asynchronously, so the test waits for it before looking it up.
		await(() -> ShadowDialog.getLatestDialog() instanceof NetworkListDialog);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final ListView lines = dialog.findViewById(R.id.list_network);
		dialog.findViewById(R.id.text_refresh).performClick();
		// Only one address is known, so a refresh yields a single line.
		await(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
		assertEquals("线路一", ((TextView) lines.getAdapter().getView(0, null, lines).findViewById(R.id.text_line_number)).getText().toString());
		// the results are stored and reported to the server
		assertTrue(activity.getSharedPreferences("PingNetInfo", 0).getString("pingInfo", "").contains("\"testIp\":\"127.0.0.1\""));
		// The upload to the server runs in the background, so the test polls the backend's last
		// report and treats a failed request or parse as not yet done.
		await(() -> {
			try {
				return new JSONObject(backend.post("/device/getLastPingInterval", "userId=" + user.getId()))
						.getJSONObject("data").getString("pingInfo").contains("127.0.0.1");
			} catch (Exception e) {
				return false;
			}
		});

		// Going to class with the only line stores it as socketNewIP, sets selectIp, and copies it
		// into AgoraConfig.socketIp.
		dialog.findViewById(R.id.change_line_goto_class).performClick();
		assertEquals("127.0.0.1", prefs().getStringOrDefault("socketNewIP", ""));
		assertTrue(prefs().getBoolean("selectIp"));
		assertEquals("127.0.0.1", AgoraConfig.socketIp);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// Both extras default to 0 here, so reading 1 shows the main screen was told to open the
		// sub-tab.
		assertEquals(1, next.getIntExtra("selectItem", 0));
		assertEquals(1, next.getIntExtra("sub_selectItem", 0));
	}

	@Test
	public void goingToClassKeepsTheLineChosenBeforeWhenNoOtherIsTapped() throws Exception {
		backend.signInStudent();
		prefs().putString("socketIP", "127.0.0.1");
		// An empty dnspodIp leaves only the stored lines to choose from.
		prefs().putString("dnspodIp", "");
		// two lines rated at the last refresh; the second one was chosen then
		AppContext.context.getSharedPreferences("PingNetInfo", 0).edit().putString("pingInfo",
				"[{\"testIp\":\"127.0.0.2\",\"pingTime\":\"10.0\",\"packetLoss\":\"0.0\"},"
						+ "{\"testIp\":\"127.0.0.3\",\"pingTime\":\"10.0\",\"packetLoss\":\"0.0\"}]").commit();
		// The second rated line is recorded as the earlier choice.
		prefs().putString("socketNewIP", "127.0.0.3");
		NetworkStateActivity activity = Robolectric.buildActivity(NetworkStateActivity.class).setup().get();

		activity.findViewById(R.id.change_network_image).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof NetworkListDialog);
		// The dialog is closed with go-to-class and no row tapped, so the earlier choice must stay
		// as it is.
		ShadowDialog.getLatestDialog().findViewById(R.id.change_line_goto_class).performClick();
		assertEquals("127.0.0.3", prefs().getStringOrDefault("socketNewIP", ""));
		assertEquals("127.0.0.3", AgoraConfig.socketIp);
	}

	@Test
	public void withoutAStoredAddressTheHiddenKeyLookupGivesNoAddressToRate() throws Exception {
		backend.signInStudent();
		// With both addresses empty, there is nothing to rate.
		prefs().putString("socketIP", "");
		prefs().putString("dnspodIp", "");
		NetworkStateActivity activity = Robolectric.buildActivity(NetworkStateActivity.class).setup().get();
		String before = ((TextView) activity.findViewById(R.id.line_content)).getText().toString();
		// Waits a fixed 2 s, since the test expects nothing to change and has no condition to wait
		// for.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// The lookup must not fill in dnspodIp, and the label keeps the text it had right after
		// setup.
		assertEquals("", prefs().getStringOrDefault("dnspodIp", ""));
		assertEquals(before, ((TextView) activity.findViewById(R.id.line_content)).getText().toString());
	}
}
