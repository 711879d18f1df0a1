/*
 * Drives the login screen under Robolectric against the StandInBackend rule, clicking real views
 * and then checking both the app's stored state and the backend's replies. Server replies arrive
 * on the main looper, so every step that waits on the network goes through waitFor, and dialog
 * checks look only at the latest dialog. waitFor and showing are public static, so the session
 * tests reuse them. The cases cover a first login that picks the family identity, a wrong password
 * along with the login button's enabled rules, and an account already signed in on another phone.
 */
package com.pelvano.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.android.mc.config.AppInfo;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.network.PingService;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.dialog.FamilyHintDialog;
import com.pelvano.student.dialog.IdentityDialog;
import com.pelvano.student.dialog.SingleLoginDialog;
import com.pelvano.student.mobile.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void studentAgain() {
		// The family choice in the first test switches this static flag on, and without this reset
		// it would carry into every later test in the same process.
		AppInfo.debugMode = false;
	}

	/** Idles the main looper (where the replies arrive) until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each idle, so one that already holds costs no wait; 500
		// rounds of 20 ms give the 10 s bound.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// The loop stops at i == 500 without checking again, so this final check still passes a
		// condition that turned true on the last idle.
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static boolean showing(Class<? extends Dialog> type) {
		// Only the most recent dialog counts, so an older dialog still on screen gives false once
		// a newer one has been created.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return type.isInstance(dialog) && dialog.isShowing();
	}

	static LoginActivity openFromMainScreen() {
		return Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class))
				.setup().get();
	}

	/**
	 * The second test relies on this text change to switch whether the login button is clickable.
	 */
	static void type(LoginActivity activity, String phone, String password) {
		((EditText) activity.findViewById(R.id.txt_login_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.txt_login_password)).setText(password);
	}

	@Test
	public void logsInWithPhoneAndPasswordAsFamilyAndReturnsToItsOpener() throws Exception {
		// The first login on this phone: no identity chosen yet (the store outlives a test).
		PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), null).putString("identity", "");
		LoginActivity activity = openFromMainScreen();
		type(activity, StandInBackend.STUDENT_MOBILE, StandInBackend.STUDENT_PASSWORD);
		activity.findViewById(R.id.bt_login).performClick();
		// The identity dialog opens only after the login reply is handled, so the user read below
		// is already stored.
		waitFor(() -> showing(IdentityDialog.class));

		UserInfo user = UserInfo.getUser();
		assertEquals(1001, user.getId());
		assertEquals(StandInBackend.STUDENT_PASSWORD, user.getPassword());
		assertTrue(backend.post("/person/setting/getAllSetting", "token=" + user.getToken()).contains("\"result\":\"success\""));
		// Login also starts PingService; peeking waits without consuming the record, so the next
		// line can still take it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		assertEquals(PingService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PingNetInfo", Context.MODE_PRIVATE)
				.getString("pingUrl", "").contains("ip"));

		Dialog identity = ShadowDialog.getLatestDialog();
		identity.findViewById(R.id.id_family_linear).performClick();
		identity.findViewById(R.id.id_sure_button).performClick();
		assertTrue(showing(FamilyHintDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_button).performClick();
		// Confirming the family hint switches the debug flag on, which is why the @After method
		// resets it.
		assertTrue(AppInfo.debugMode);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Device registration can finish after the screen has closed, so it is awaited last, in
		// the backend's devices data.
		waitFor(() -> backend.data("devices").contains("\"userId\":\"1001\""));
	}

	@Test
	public void wrongPasswordShowsServerMessageAndEmptyFieldsLeaveLoginOff() throws Exception {
		LoginActivity activity = openFromMainScreen();
		// With both fields empty the button starts unclickable, and a phone number alone does not
		// enable it.
		assertFalse(activity.findViewById(R.id.bt_login).isClickable());
		type(activity, StandInBackend.STUDENT_MOBILE, "");
		assertFalse(activity.findViewById(R.id.bt_login).isClickable());

		type(activity, StandInBackend.STUDENT_MOBILE, "wrong");
		EditText password = activity.findViewById(R.id.txt_login_password);
		// The eye button toggles the password between shown and masked, so two taps bring it back
		// to masked.
		activity.findViewById(R.id.login_btn_eyeclose).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		activity.findViewById(R.id.login_btn_eyeclose).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(activity.findViewById(R.id.bt_login).isClickable());
		activity.findViewById(R.id.bt_login).performClick();
		waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(UserInfo.getUser());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void accountInUseOnAnotherPhoneAsksThenForcesLoginAndEndsTheOtherSession() throws Exception {
		// Another device signs in first, with the password as an MD5 hash and a different
		// deviceInfo, so the account is in use when this phone logs in.
		String other = backend.post("/user/login", "mobileNo=" + StandInBackend.STUDENT_MOBILE + "&password="
				+ com.android.mc.config.Md5Utils.md5(StandInBackend.STUDENT_PASSWORD) + "&deviceInfo=9:OtherPhone");
		String otherToken = new org.json.JSONObject(other).getString("token");

		LoginActivity activity = openFromMainScreen();
		type(activity, StandInBackend.STUDENT_MOBILE, StandInBackend.STUDENT_PASSWORD);
		activity.findViewById(R.id.bt_login).performClick();
		// The backend refuses the login while the account is in use, so the app asks before
		// storing any user.
		waitFor(() -> showing(SingleLoginDialog.class));
		assertNull(UserInfo.getUser());

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_login).performClick();
		waitFor(() -> UserInfo.getUser() != null);
		assertEquals(1001, UserInfo.getUser().getId());
		// The other phone's token is now refused with code 93, showing its session was ended by
		// the forced login.
		assertTrue(backend.post("/person/setting/getAllSetting", "token=" + otherToken).contains("\"code\":\"93\""));
	}
}
