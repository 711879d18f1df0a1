/*
 * Checks how the main screen keeps and loses its session against the StandInBackend rule. Each
 * test first stores a signed-in student and lets the main screen's silent re-login replace the
 * token. It then acts as another client through direct backend posts. Opening the personal screen
 * afterwards makes the app meet the dead session, clear the user and start either the main screen
 * again or the login screen.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.LoginActivityTest.showing;
import static com.pelvano.student.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.mc.config.Md5Utils;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.activity.personal.PersonalManageActivity;
import com.pelvano.student.dialog.SingleLoginHintDialog;
import com.pelvano.student.mobile.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivitySessionTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** The main screen with a stored user: its silent re-login gives the app a session of its own. */
	private MainFragmentActivity startSignedIn() throws Exception {
		// The backend's own sign-in stores a user with this token before the main screen starts.
		String stored = backend.signInStudent().getToken();
		MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		// The re-login counts as done once the stored user carries a token different from this
		// one.
		waitFor(() -> !stored.equals(UserInfo.getUser().getToken()));
		return main;
	}

	/**
	 * Signs in as a second phone; form appends extra fields such as &isForce=1.
	 */
	private String login(String form) throws Exception {
		return backend.post("/user/login", "mobileNo=" + StandInBackend.STUDENT_MOBILE + "&password="
				+ Md5Utils.md5(StandInBackend.STUDENT_PASSWORD) + "&deviceInfo=9:OtherPhone" + form);
	}

	@Test
	public void silentReLoginAtStartRenewsTheStoredSession() throws Exception {
		startSignedIn();
		UserInfo user = UserInfo.getUser();
		assertEquals(1001, user.getId());
		assertTrue(backend.post("/person/setting/getAllSetting", "token=" + user.getToken()).contains("\"result\":\"success\""));
		waitFor(() -> backend.data("devices").contains("\"userId\":\"1001\""));
		// Another phone now finds the account in use, until it forces its login.
		assertTrue(login("").contains("\"code\":\"22\""));
	}

	@Test
	public void forcedLoginOnAnotherPhoneRestartsWithTheReLoginHint() throws Exception {
		MainFragmentActivity main = startSignedIn();
		// A forced login from the other phone ends the app's session on the backend.
		assertTrue(login("&isForce=1").contains("\"result\":\"success\""));

		// Opening the personal screen makes a request with the now dead token, which is what signs
		// the app out.
		Robolectric.buildActivity(PersonalManageActivity.class).setup();
		waitFor(() -> UserInfo.getUser() == null);
		// The restart comes from the first main screen, and a new main screen built from that
		// intent shows the re-login hint.
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), restart.getComponent().getClassName());

		MainFragmentActivity again = Robolectric.buildActivity(MainFragmentActivity.class, restart).setup().get();
		assertTrue(showing(SingleLoginHintDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordChangedElsewhereOpensTheLoginScreen() throws Exception {
		MainFragmentActivity main = startSignedIn();
		// With no deviceInfo, this login stands for another client that changes the password with
		// its own token.
		String web = new JSONObject(backend.post("/user/login", "mobileNo=" + StandInBackend.STUDENT_MOBILE + "&password="
				+ Md5Utils.md5(StandInBackend.STUDENT_PASSWORD))).getString("token");
		assertTrue(backend.post("/person/setting/changePassword", "token=" + web + "&oldPassword="
				+ Md5Utils.md5(StandInBackend.STUDENT_PASSWORD) + "&newPassword=" + Md5Utils.md5("new456")).contains("success"));

		Robolectric.buildActivity(PersonalManageActivity.class).setup();
		waitFor(() -> UserInfo.getUser() == null);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default here is true, so this passes only if the intent sets isAutoLogin to false
		// explicitly.
		assertFalse(login.getBooleanExtra("isAutoLogin", true));
	}
}
