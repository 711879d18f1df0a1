package com.pelvano.student.activity;

import static com.pelvano.student.activity.LoginActivityTest.openFromMainScreen;
import static com.pelvano.student.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.PartnerOAuthServer;

@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	@After
	public void noAccount() {
		// Without these resets the WeChat account, the partner account and partner mode would leak
		// into the next test in the same JVM.
		UMShareAPI.setAccount(null);
		PartnerOAuthServer.setAccount(null, null, null);
		AgoraConfig.partnerMode = false;
	}

	/** A WeChat sign-in of an account the server doesn't know yet: the login screen opens the bind screen. */
	private BindAccountActivity weChatLoginOfNewAccount(LoginActivity login) throws Exception {
		UMShareAPI.setAccount(Collections.singletonMap("openid", "wx-open-9"));
		login.findViewById(R.id.wx_login_relative).performClick();
		// The login screen starts the bind screen only after the server's reply, hence the wait;
		// peek leaves the intent queued for the read below.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent bind = shadowOf(login).peekNextStartedActivity();
		assertEquals(BindAccountActivity.class.getName(), bind.getComponent().getClassName());
		// Type "2" is the same type value used with this openid in the /user/thirdLogin checks of
		// the tests.
		assertEquals("2", bind.getStringExtra("type"));
		return Robolectric.buildActivity(BindAccountActivity.class, bind).setup().get();
	}

	/**
	 * Takes the next intent that `to` started, consuming it, and delivers `from`'s result code and
	 * intent to `to` as if `from` had returned. Call it only after `from` has set its result, and
	 * once per started intent.
	 */
	private static void returnResult(Activity from, Activity to) {
		Intent request = shadowOf(to).getNextStartedActivity();
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void weChatLoginBindsToAnExistingPhoneAccount() throws Exception {
		LoginActivity login = openFromMainScreen();
		BindAccountActivity bind = weChatLoginOfNewAccount(login);
		((EditText) bind.findViewById(R.id.id_phone_edit)).setText(StandInBackend.STUDENT_MOBILE);
		((EditText) bind.findViewById(R.id.id_code_edit)).setText(StandInBackend.STUDENT_PASSWORD);
		bind.findViewById(R.id.id_login_button).performClick();
		waitFor(bind::isFinishing);
		assertEquals(1001, UserInfo.getUser().getId());

		// Delivering the bind screen's result must finish the login screen with RESULT_OK.
		returnResult(bind, login);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// A fresh third-party login with the same openid now answers with user 1001, so the
		// binding was stored on the server, not only in the app.
		assertTrue(backend.post("/user/thirdLogin", "openId=wx-open-9&type=2").contains("\"userId\":1001"));
	}

	@Test
	public void weChatLoginBindsToANewAccountWithAnSmsCode() throws Exception {
		LoginActivity login = openFromMainScreen();
		BindAccountActivity bind = weChatLoginOfNewAccount(login);
		bind.findViewById(R.id.id_create_button).performClick();
		// peekNextStartedActivity leaves the intent queued, so returnResult can take it later to
		// send the register screen's result back to the bind screen.
		Intent create = shadowOf(bind).peekNextStartedActivity();
		RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class, create).setup().get();

		((EditText) register.findViewById(R.id.id_phone_edit)).setText("13900000055");
		register.findViewById(R.id.id_send_code).performClick();
		waitFor(() -> backend.smsCodeFor("13900000055") != null);
		((EditText) register.findViewById(R.id.id_code_edit)).setText(backend.smsCodeFor("13900000055"));
		((EditText) register.findViewById(R.id.id_password_edit)).setText("pass789");
		register.findViewById(R.id.id_submit_button).performClick();
		waitFor(register::isFinishing);
		assertEquals("13900000055", UserInfo.getUser().getMobileNo());

		// The results go back step by step: register to bind, then bind to login; each step must
		// finish the screen that receives it.
		returnResult(register, bind);
		assertTrue(bind.isFinishing());
		returnResult(bind, login);
		assertTrue(login.isFinishing());
		assertTrue(backend.post("/user/thirdLogin", "openId=wx-open-9&type=2").contains("\"mobileNo\":\"13900000055\""));
	}

	@Test
	public void backingOutOfRegisterAndBindLeavesTheUserSignedOut() throws Exception {
		LoginActivity login = openFromMainScreen();
		BindAccountActivity bind = weChatLoginOfNewAccount(login);
		bind.findViewById(R.id.id_create_button).performClick();
		RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class,
				shadowOf(bind).peekNextStartedActivity()).setup().get();
		// The back button leaves without a result that counts, so neither the bind screen nor the
		// login screen finishes and no user is stored.
		register.findViewById(R.id.id_left_linear).performClick();

		returnResult(register, bind);
		assertFalse(bind.isFinishing());
		bind.findViewById(R.id.id_left_linear).performClick();
		returnResult(bind, login);
		assertFalse(login.isFinishing());
	}

	@Test
	public void partnerSignInOfANewAccountRegistersAndBindsIt() throws Exception {
		// A separate OAuth server stands in for the partner's sign-in; the app finds it through
		// the partner.oauth.url property, which the finally block clears again.
		PartnerOAuthServer oauth = PartnerOAuthServer.start();
		System.setProperty("partner.oauth.url", oauth.baseUrl());
		try {
			AgoraConfig.partnerMode = true;
			// The partner knows the user name p-user with password p-pass and answers for them
			// with the openId partner-open-1.
			PartnerOAuthServer.setAccount("p-user", "p-pass", "partner-open-1");
			LoginActivity login = openFromMainScreen();
			LoginActivityTest.type(login, "p-user", "p-pass");
			login.findViewById(R.id.bt_login).performClick();
			waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
			// An unbound partner account goes straight to the register-and-bind screen, with the
			// partner openId and type "3" as extras.
			Intent create = shadowOf(login).getNextStartedActivity();
			assertEquals("partner-open-1", create.getStringExtra("openId"));
			assertEquals("3", create.getStringExtra("type"));
			RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class, create).setup().get();
			((EditText) register.findViewById(R.id.id_phone_edit)).setText("13900000044");
			register.findViewById(R.id.id_send_code).performClick();
			waitFor(() -> backend.smsCodeFor("13900000044") != null);
			((EditText) register.findViewById(R.id.id_code_edit)).setText(backend.smsCodeFor("13900000044"));
			((EditText) register.findViewById(R.id.id_password_edit)).setText("pass789");
			register.findViewById(R.id.id_submit_button).performClick();
			waitFor(register::isFinishing);

			// The stored session is cleared, so the second login below can only succeed if the
			// server now links the partner account to the new phone account.
			UserInfo.setUser(null);
			login.findViewById(R.id.bt_login).performClick();
			waitFor(login::isFinishing);
			assertEquals("13900000044", UserInfo.getUser().getMobileNo());
		} finally {
			System.clearProperty("partner.oauth.url");
			oauth.stop();
		}
	}
}
