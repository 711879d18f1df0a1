/*
 * Drives the SMS registration and password-reset forms with Robolectric against the StandInBackend
 * rule, then checks what the login screen does with the result. throughRegisterForm opens the
 * login screen and clicks one of its links. It builds RegisterActivity from the intent that click
 * started, fills phone, code and password, and submits. Only when the form finishes is its result
 * handed back to the login screen with receiveResult. Each test then reads the login fields or
 * UserInfo.getUser() to see whether a login followed.
 */
package com.pelvano.student.activity;

import static com.pelvano.student.activity.LoginActivityTest.openFromMainScreen;
import static com.pelvano.student.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.StandInBackend;
import com.pelvano.student.mobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Rule
	public StandInBackend backend = new StandInBackend();

	/** Opens the login screen's link, fills the SMS form and sends it; the login screen gets the result. */
	private LoginActivity throughRegisterForm(int link, String phone, String code, String password) throws Exception {
		LoginActivity login = openFromMainScreen();
		login.findViewById(link).performClick();
		// getNextStartedActivity takes the intent off the queue; the same object is passed to
		// receiveResult later so the login screen treats the reply as the answer to its own
		// request.
		Intent request = shadowOf(login).getNextStartedActivity();
		assertFalse(login.isFinishing());
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
		((EditText) register.findViewById(R.id.id_phone_edit)).setText(phone);
		register.findViewById(R.id.id_send_code).performClick();
		// Sending the code shows a toast, so waiting for any toast means that request has answered
		// before smsCodeFor reads the code the backend issued.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		((EditText) register.findViewById(R.id.id_code_edit)).setText(code != null ? code : backend.smsCodeFor(phone));
		((EditText) register.findViewById(R.id.id_password_edit)).setText(password);
		register.findViewById(R.id.id_submit_button).performClick();
		// There are two ways out: the form finishes on success, or a refusal adds a toast; the
		// count must exceed 1 because the send-code toast is already counted.
		waitFor(() -> register.isFinishing() || ShadowToast.shownToastCount() > 1);
		if (register.isFinishing()) {
			// Robolectric does not pass activity results on by itself, so this delivers the form's
			// result code and intent; on a refusal nothing is delivered and the login screen is
			// left as it was.
			shadowOf(login).receiveResult(request, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		}
		return login;
	}

	@Test
	public void registersWithAnSmsCodeAndLogsInFromTheFilledForm() throws Exception {
		// A null code makes the helper type in the real code from backend.smsCodeFor.
		LoginActivity login = throughRegisterForm(R.id.txt_mobile_register, "13900000066", null, "pass123");
		assertEquals("13900000066", ((EditText) login.findViewById(R.id.txt_login_phone)).getText().toString());
		waitFor(() -> UserInfo.getUser() != null);
		assertEquals("13900000066", UserInfo.getUser().getMobileNo());
	}

	@Test
	public void resetsThePasswordAndLogsInWithTheNewOne() throws Exception {
		LoginActivity login = throughRegisterForm(R.id.txt_find_password, StandInBackend.STUDENT_MOBILE, null, "reset321");
		assertEquals("reset321", ((EditText) login.findViewById(R.id.txt_login_password)).getText().toString());
		waitFor(() -> UserInfo.getUser() != null);
		assertEquals(1001, UserInfo.getUser().getId());
	}

	@Test
	public void aWrongSmsCodeIsRefusedByTheServer() throws Exception {
		// "000000" differs from the code the backend issued, so the submit is refused and no user
		// is set.
		throughRegisterForm(R.id.txt_mobile_register, "13900000067", "000000", "pass123");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserInfo.getUser());
	}
}
